/*
 * Callback that receives a web page's title.
 */
package net.youmi.push.android.settings;

/**
 * 网页标题回调
 */
public interface BrowserCallback {

	void setWebTitle(String title);
}
