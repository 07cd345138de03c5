/*
 * Gives every overridden WebViewClient callback a catch-all guard, so a Throwable from the
 * framework default is swallowed instead of escaping into the WebView's dispatch. The two boolean
 * decisions, for key events and URL overrides, fall back to false, which hands the event or
 * navigation back to the WebView. Other callbacks just return.
 */
package net.youmi.push.android.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * <p>
 * 所有回调都调用父类实现，并忽略父类抛出的任何异常。
 * </p>
 */

public class SafeWebViewClient extends WebViewClient {

	@Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		try {
			super.doUpdateVisitedHistory(view, url, isReload);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		try {
			// By default the form data is not resent; if that default throws, neither message is
			// sent from here.
			super.onFormResubmission(view, dontResend, resend);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onLoadResource(WebView view, String url) {
		try {
			super.onLoadResource(view, url);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onPageFinished(WebView view, String url) {
		try {
			super.onPageFinished(view, url);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			super.onPageStarted(view, url, favicon);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		try {
			super.onReceivedError(view, errorCode, description, failingUrl);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		try {
			// The framework default cancels the auth request; if it throws, this class leaves
			// handler untouched.
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		try {
			// The default cancels the load on a certificate error; if it throws, handler is
			// neither proceeded nor cancelled here.
			super.onReceivedSslError(view, handler, error);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
		try {
			super.onScaleChanged(view, oldScale, newScale);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		try {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		} catch (Throwable t) {
		}
	}

	@Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		try {
			super.onUnhandledKeyEvent(view, event);
		} catch (Throwable t) {
		}
	}

	@Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		boolean ret = false;

		try {
			// False on failure lets the WebView process the key event itself.
			ret = super.shouldOverrideKeyEvent(view, event);
		} catch (Throwable t) {
		}
		return ret;
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;
		try {
			// False on failure lets this WebView load the URL itself instead of treating the
			// navigation as handled.
			ret = super.shouldOverrideUrlLoading(view, url);
		} catch (Throwable t) {
		}
		return ret;
	}

}
