/*
 * Callbacks for page load progress and title, plus the context the page runs in.
 */
package net.youmi.push.android.api;

import android.content.Context;
import android.webkit.WebView;

/**
 * 网页的 WebChromeClient 回调（进度、标题）
 */
public interface ContextProvider {

	void onProgressChanged(WebView view, int newProgress);

	void onReceivedTitle(WebView view, String title);

	Context getContext();
}
