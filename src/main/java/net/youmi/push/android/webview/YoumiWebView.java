/*
 * A WebView configured with JavaScript, cache-first loading, zoom chosen by theme bits and a
 * download handler. It routes its own page and chrome events through proxy clients back to itself,
 * then on to the listeners it was given. The first URL loaded becomes its origin. On each page
 * start, the JavaScript bridge router is marked trusted only if the page shares that origin, and
 * injected scripts run only on a page from the caller's origin. After each page finishes, it may
 * run cookie and local-store hooks and load an inline script URL or inject a script file, then
 * notifies the view listener.
 */
package net.youmi.push.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.youmi.push.android.api.ContextProvider;
import net.youmi.push.android.api.ViewClientListener;
import net.youmi.push.android.api.WebViewHost;
import net.youmi.push.android.settings.RequestRouter;
import net.youmi.push.android.store.CookieStore;
import net.youmi.push.android.store.LocalStore;
import net.youmi.push.android.cache.secure.WebViewRegistry;
import net.youmi.push.android.core.AppTracker;
import net.youmi.push.android.log.DebugLog;
import net.youmi.push.android.util.text.Base64Helper;
import net.youmi.push.android.http.HttpClientFactory;
import net.youmi.push.android.http.JsInjector;

public final class YoumiWebView extends WebView implements WebViewHost,
		ContextProvider, ViewClientListener {

	private boolean statsEnabled = false;
	private boolean reportEnabled = false;

	Context context;

	private String loadJsCode;

	private String loadJsFileUrl;

	/**
	 * Receives progress and title events after this view forwards them.
	 */
	private ContextProvider chromeListener;

	/**
	 * Receives start, error and finish events after this view's own handling.
	 */
	private ViewClientListener viewListener;

	/**
	 * Built once from the script base URL plus loadJsCode and reused for every later page.
	 */
	private String scriptUrl;

	// 库自己打开的页面地址和它的js接口，接口只对与它同源的页面开放
	private String origin;

	/**
	 * Kept only once the bridge was actually added, so trust updates reach only an exposed router.
	 */
	private RequestRouter router;

	@SuppressWarnings("deprecation")
	public YoumiWebView(Context context, ViewClientListener viewListener,
			ContextProvider chromeListener, RequestRouter router, int theme,
			String loadJsCode, String loadJsFileUrl) {
		super(context);

		// Most steps catch their own errors; one that escapes here skips the remaining steps.
		try {
			this.context = context;
			this.loadJsCode = loadJsCode;
			this.loadJsFileUrl = loadJsFileUrl;
			this.chromeListener = chromeListener;
			this.viewListener = viewListener;
			WebView.enablePlatformNotifications();

			setupScrollBars();
			configureSettings(theme);
			setupDownloads();
			// The proxies call back into this view, which forwards to viewListener and
			// chromeListener.
			setViewListener(this);
			setChromeListener(this);
			addBridge(router, theme);
		} catch (Throwable e) {
		}

	}

	private void setupScrollBars() {
		setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings(int theme) {
		try {
			WebSettings settings = getSettings();

			// LOAD_CACHE_ELSE_NETWORK uses cached resources even when stale and goes to the
			// network only when nothing is cached.
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			settings.setAllowFileAccess(true);

			settings.setJavaScriptEnabled(true);

			settings.setJavaScriptCanOpenWindowsAutomatically(true);

			// 第2位表示是否支持缩放
			boolean supportZoom = (theme & 2) != 0;
			settings.setSupportZoom(supportZoom);

			settings.setBuiltInZoomControls(supportZoom);
			settings.setSavePassword(true);
			settings.setSaveFormData(true);

			// Applied after the settings above, so AppTracker can override them.
			AppTracker.applySettings(context, settings);
		} catch (Throwable e) {
		}
	}

	private void setChromeListener(ContextProvider listener) {
		try {
			ChromeClientProxy safe = AppTracker.createChromeClient(listener);
			// If the factory returns null, no chrome client is set, and progress and title events
			// do not reach this view through one.
			if (safe != null) {
				setWebChromeClient(safe);
			}
		} catch (Throwable e) {
		}
	}

	private void setViewListener(ViewClientListener listener) {
		try {
			ViewClientProxy safe = AppTracker.createViewClient(listener);
			if (safe != null) {
				setWebViewClient(safe);
			}
		} catch (Throwable e) {
		}
	}

	private void addBridge(RequestRouter router, int theme) {
		// 第1位表示是否开放js接口
		boolean bridgeEnabled = (theme & 1) != 0;
		if (bridgeEnabled && router != null) {
			try {
				// The router is exposed to page scripts under this fixed name and is stored only
				// after addJavascriptInterface succeeds.
				addJavascriptInterface(router, "youmi");
				this.router = router;
			} catch (Throwable e) {
			}
		}
	}

	private void setupDownloads() {
		try {
			setDownloadListener(new DownloadHandler(this));
		} catch (Throwable e) {
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		try {
			if (chromeListener != null) {
				chromeListener.onProgressChanged(view, newProgress);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		try {
			if (viewListener != null) {
				viewListener.onReceivedError(view, errorCode, description,
						failingUrl);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		try {
			if (chromeListener != null) {
				chromeListener.onReceivedTitle(view, title);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void loadUrl(String url) {
		// Only the first URL sets origin; later loads, including the script URL from
		// onPageFinished, leave it unchanged.
		if (origin == null) {
			origin = url;
		}
		super.loadUrl(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try {
			if (router != null) {
				// Trust is recomputed before the listener sees the new page, so a page from
				// another origin loses bridge trust as it starts.
				router.setTrusted(HttpClientFactory.isSameOrigin(url, origin));
			}
		} catch (Throwable e) {
		}
		try {
			if (viewListener != null) {
				viewListener.onPageStarted(view, url, favicon);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void injectScript(String origin, String injection) {
		try {
			// Compares the page currently shown with the caller's origin, not with the
			// first-loaded origin. post queues the injection to run later on the view's thread.
			boolean trust = HttpClientFactory.isSameOrigin(getUrl(), origin);
			if (trust) {
				post(new ScriptInjectTask(this, injection));
			}
		} catch (Throwable e) {
		}
	}

	void setStatsEnabled(boolean enabled) {
		this.statsEnabled = enabled;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			if (statsEnabled) {
				CookieStore.getInstance().onPageFinished(context, this, url);
			}
		} catch (Throwable e) {
		}

		try {
			if (reportEnabled) {
				LocalStore.getInstance().onPageFinished(context, this, url);
			}
		} catch (Throwable e) {
		}

		try {
			if (loadJsCode != null) {
				if (scriptUrl == null) {
					scriptUrl = Base64Helper.getScriptBaseUrl() + loadJsCode;
				}
				// Loaded after every finished page, so the code is applied again on each new page.
				view.loadUrl(scriptUrl);
			}
		} catch (Throwable e) {
		}

		try {
			if (loadJsFileUrl != null) {
				JsInjector.inject(context, view, loadJsFileUrl);
			}
		} catch (Throwable e) {
		}

		try {
			if (viewListener != null) {
				// The listener is told last, after the hooks and scripts have been started.
				viewListener.onPageFinished(view, url);
			}
		} catch (Throwable e) {
		}
	}

	void setReportEnabled(boolean enabled) {
		this.reportEnabled = enabled;
	}

	@Override
	protected void onAttachedToWindow() {
		DebugLog.debug("onAttachedToWindow");
		super.onAttachedToWindow();
		try {
			// Registration follows the super call, and unregistration below follows the super
			// detach.
			WebViewRegistry.getInstance().register(this);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		DebugLog.debug("onDetachedFromWindow");
		super.onDetachedFromWindow();
		try {
			WebViewRegistry.getInstance().unregister(this);
		} catch (Throwable e) {
		}
	}

}
