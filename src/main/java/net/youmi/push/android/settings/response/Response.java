package net.youmi.push.android.settings.response;

import net.youmi.push.android.bridge.ActionHost;

/**
 * JS 接口的处理模块
 */
public interface Response {

	/**
	 * @return 处理结果的 JSON 字符串
	 */
	String execute(ActionHost actionHost, String args);
}
