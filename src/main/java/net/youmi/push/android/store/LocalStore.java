/*
 * Reuses CookieStore's per-URL hold-and-apply flow with its own instance and map, but writes each
 * key of a saved JSON object into the page's localStorage.
 */
package net.youmi.push.android.store;

import android.webkit.WebView;

import net.youmi.push.android.util.text.Base64Helper;

/**
 * 为即将打开的页面保存 localStorage（JSON 对象的文本），页面加载完成时逐项写入
 */
public class LocalStore extends CookieStore {

	private static LocalStore instance = null;

	public static synchronized LocalStore getInstance() {
		if (instance == null) {
			instance = new LocalStore();
		}
		return instance;
	}

	@Override
	protected void apply(WebView webView, String url, String value) {
		// The value is spliced in as an object literal, so it must be JSON object text; for
		// example {"a":"1"} sets key a to 1.
		webView.loadUrl(Base64Helper.getScriptBaseUrl() + "(function(){var o=" + value
				+ ";for(var k in o){localStorage.setItem(k,o[k]);}})()");
	}
}
