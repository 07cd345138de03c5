/*
 * Loads a page into a web view that is never shown, with this object acting as its own host and
 * client listener. The constructor keeps the given context, builds a YoumiWebView that receives
 * this object twice plus a DefaultRequestRouter bound to it, and then starts loading the URL. Page
 * start and finish are only logged, and the other client callbacks do nothing.
 */
package net.youmi.push.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.api.ContextProvider;
import net.youmi.push.android.api.ViewClientListener;
import net.youmi.push.android.callback.ApplicationContextProvider;
import net.youmi.push.android.log.DebugLog;
import net.youmi.push.android.settings.DefaultRequestRouter;

/**
 * <p>
 * 在后台加载网页的webview宿主，没有界面。
 * </p>
 */

public class BackgroundWebView implements ActionHost, ContextProvider, ViewClientListener, ApplicationContextProvider {

	private Context context = null;

	private YoumiWebView webView = null;

	/**
	 * Any Throwable from creating the view or starting the load is logged and dropped, so the
	 * object is still built; webView stays null if creation failed.
	 */
	public BackgroundWebView(Context appContext, String url, String loadJsCode) {
		// 启动webview（后台）
		try {
			context = appContext;
			webView = new YoumiWebView(context, this, this,
					new DefaultRequestRouter(this), 7, loadJsCode, null);
			webView.loadUrl(url);
		} catch (Throwable t) {
			DebugLog.logError(t);
		}

	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		DebugLog.debug("YoumiBGWebview start loading.");
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		DebugLog.debug("YoumiBGWebview finish loading.");
	}

	@Override
	public boolean closeCurrentWindow() {
		return false;
	}

	@Override
	public Activity getActivity() {
		// Null, because there is no activity behind this host, so callers must handle a missing
		// activity.
		return null;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Context getApplicationContext() {
		return this.context;
	}

	@Override
	public boolean reloadPage() {
		return false;
	}

	@Override
	public boolean runOnUIThread(Runnable action) {
		// Returns false without running the action, so the action is dropped.
		return false;
	}

}
