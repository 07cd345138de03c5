package net.youmi.push.android.api;

/**
 * 可以被注入脚本的网页
 */
public interface WebViewHost {

	/**
	 * 仅当网页与 origin 同源时执行脚本
	 */
	void injectScript(String origin, String injection);
}
