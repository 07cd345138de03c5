/*
 * Callback contract for a page host without a UI: it supplies an application context and hears
 * each resource load.
 */
package net.youmi.push.android.callback;

import android.content.Context;
import android.webkit.WebView;

/**
 * 没有界面的网页宿主：应用上下文和资源加载回调
 */
public interface ApplicationContextProvider {

	Context getApplicationContext();

	void onLoadResource(WebView view, String url);
}
