/*
 * Host of a page, giving script action handlers the context, window closing, page reload and
 * UI-thread execution.
 */
package net.youmi.push.android.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * 页面所在的宿主（Activity、浮层或后台页面），供 JS 接口的处理模块调用
 */
public interface ActionHost {

	Context getApplicationContext();

	/**
	 * 没有窗口的宿主返回 null
	 */
	Activity getActivity();

	boolean closeCurrentWindow();

	boolean reloadPage();

	boolean runOnUIThread(Runnable action);
}
