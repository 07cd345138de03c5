/*
 * Holds one cookie string per URL until a page with exactly that URL finishes loading, then passes
 * it once to WebView's CookieManager. LocalStore reuses this flow and overrides only apply.
 */
package net.youmi.push.android.store;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * 为即将打开的页面保存 cookie，页面加载完成时交给 CookieManager
 */
public class CookieStore {

	private static CookieStore instance = null;

	private final HashMap<String, String> values = new HashMap<String, String>();

	public static synchronized CookieStore getInstance() {
		if (instance == null) {
			instance = new CookieStore();
		}
		return instance;
	}

	public synchronized void save(String url, String value) {
		values.put(url, value);
	}

	public void onPageFinished(Context context, WebView webView, String url) {
		String value;
		synchronized (this) {
			// remove makes each saved value apply only once: a second finish of the same URL does
			// nothing, and a later save replaces a value not yet applied. apply runs outside the
			// lock.
			value = values.remove(url);
		}
		if (value != null) {
			apply(webView, url, value);
		}
	}

	protected void apply(WebView webView, String url, String value) {
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		manager.setCookie(url, value);
	}
}
