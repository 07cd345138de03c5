/*
 * Runnable that loads a script URL into a WebView, for posting to the thread that owns the view;
 * errors are swallowed.
 */
package net.youmi.push.android.webview;

import android.webkit.WebView;

/**
 * 在网页的线程中执行一段 javascript: 脚本
 */
class ScriptInjectTask implements Runnable {

	private WebView webView;
	private String script;

	ScriptInjectTask(WebView webView, String script) {
		this.webView = webView;
		this.script = script;
	}

	@Override
	public void run() {
		try {
			webView.loadUrl(script);
		} catch (Throwable e) {
		}
	}
}
