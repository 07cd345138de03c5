/*
 * Forwards page start, finish and error callbacks to a host listener, each after the base client
 * has handled it. Any listener error is swallowed, so these callbacks never throw.
 */
package net.youmi.push.android.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import net.youmi.push.android.api.ViewClientListener;

/**
 * 把页面的开始、结束和出错交给页面的宿主
 */
public class ViewClientProxy extends SafeWebViewClient {

	private ViewClientListener listener;

	public ViewClientProxy(ViewClientListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		try {
			listener.onPageStarted(view, url, favicon);
		} catch (Throwable t) {
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			listener.onPageFinished(view, url);
		} catch (Throwable t) {
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// This is the four-argument error callback; the numeric code and the failing URL are
		// passed through unchanged.
		super.onReceivedError(view, errorCode, description, failingUrl);
		try {
			listener.onReceivedError(view, errorCode, description, failingUrl);
		} catch (Throwable t) {
		}
	}
}
