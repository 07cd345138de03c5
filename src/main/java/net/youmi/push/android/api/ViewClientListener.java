/*
 * Page lifecycle callbacks for load start, load finish and load errors, including the error code
 * and the failing URL.
 */
package net.youmi.push.android.api;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 网页的 WebViewClient 回调（开始、结束、出错）
 */
public interface ViewClientListener {

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
