/*
 * Forwards WebView progress and title events to a host listener after the base client has handled
 * them. A listener error, including one from a null listener, is swallowed so the page keeps
 * running.
 */
package net.youmi.push.android.webview;

import android.webkit.WebView;

import net.youmi.push.android.api.ContextProvider;

/**
 * 把进度和标题交给页面的宿主
 */
public class ChromeClientProxy extends SafeWebChromeClient {

	private ContextProvider listener;

	public ChromeClientProxy(ContextProvider listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		try {
			listener.onProgressChanged(view, newProgress);
		} catch (Throwable t) {
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		try {
			listener.onReceivedTitle(view, title);
		} catch (Throwable t) {
		}
	}
}
