/*
 * Wraps each overridden WebChromeClient callback in a catch-all, so a Throwable from the framework
 * default never reaches the WebView. Void callbacks simply return. Getters fall back to null and
 * boolean callbacks fall back to false, and those values stand in for whatever the default would
 * have returned.
 */
package net.youmi.push.android.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * <p>
 * 所有回调都调用父类实现，并忽略父类抛出的任何异常。
 * </p>
 */

public class SafeWebChromeClient extends WebChromeClient {

	/**
	 * Returns null when the default throws, the same value the framework default returns, so
	 * callers see no poster rather than an exception.
	 */
	@Override
    public Bitmap getDefaultVideoPoster() {
		Bitmap ret = null;
		try {
			ret = super.getDefaultVideoPoster();
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public View getVideoLoadingProgressView() {
		View ret = null;
		try {
			// On a throw this also yields null, which matches the framework default.
			ret = super.getVideoLoadingProgressView();
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
		try {
			// If the default throws, nothing here invokes callback, so the history request may
			// stay unanswered.
			super.getVisitedHistory(callback);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onCloseWindow(WebView window) {
		try {
			super.onCloseWindow(window);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		try {
			super.onConsoleMessage(message, lineNumber, sourceID);
		} catch (Throwable t) {
		}
	}

	@Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		boolean ret = false;
		try {
			// False on failure tells the WebView that this client did not handle the message.
			ret = super.onConsoleMessage(consoleMessage);
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
		boolean ret = false;
		try {
			// False on failure means no new window is created, and resultMsg is not sent from
			// here.
			ret = super.onCreateWindow(view, dialog, userGesture, resultMsg);
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
			long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		try {
			// If the default throws, quotaUpdater is not called by this class.
			super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
					totalUsedQuota, quotaUpdater);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onGeolocationPermissionsHidePrompt() {
		try {
			super.onGeolocationPermissionsHidePrompt();
		} catch (Throwable t) {
		}
	}

	@Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		try {
			// A throw leaves callback uninvoked, so this class neither grants nor denies the
			// permission.
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onHideCustomView() {
		try {
			super.onHideCustomView();
		} catch (Throwable t) {
		}
	}

	@Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		boolean ret = false;
		try {
			// A throw yields false, leaving the alert to the WebView's own handling; result is not
			// confirmed or cancelled here.
			ret = super.onJsAlert(view, url, message, result);
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		boolean ret = false;
		try {
			// This follows the same fallback as onJsAlert: false, with result left untouched by
			// this class.
			ret = super.onJsBeforeUnload(view, url, message, result);
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		boolean ret = false;
		try {
			ret = super.onJsConfirm(view, url, message, result);
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		boolean ret = false;
		try {
			ret = super.onJsPrompt(view, url, message, defaultValue, result);
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public boolean onJsTimeout() {
		boolean ret = false;
		try {
			// False is returned when the default throws.
			ret = super.onJsTimeout();
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public void onProgressChanged(WebView view, int newProgress) {
		try {
			super.onProgressChanged(view, newProgress);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
		try {
			super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
		try {
			super.onReceivedIcon(view, icon);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onReceivedTitle(WebView view, String title) {
		try {
			super.onReceivedTitle(view, title);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
		try {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onRequestFocus(WebView view) {
		try {
			super.onRequestFocus(view);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
		try {
			// A failed default leaves callback untouched, and this class never calls it itself.
			super.onShowCustomView(view, callback);
		} catch (Throwable t) {
		}
	}

}
