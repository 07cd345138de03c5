/*
 * Loads an external script into a WebView page by running a javascript: URL that appends a script
 * tag to the head.
 */
package net.youmi.push.android.http;

import android.content.Context;
import android.webkit.WebView;

import net.youmi.push.android.util.text.Base64Helper;

public class JsInjector {

	/**
	 * 在页面中加入一个引用 fileUrl 的 script 标签
	 */
	public static void inject(Context context, WebView webView, String fileUrl) {
		// Backslashes are doubled before quotes are escaped, so the URL stays inside its
		// single-quoted JS string. Escaping quotes first would double their new backslashes.
		String src = fileUrl.replace("\\", "\\\\").replace("'", "\\'");
		webView.loadUrl(Base64Helper.getScriptBaseUrl()
				+ "(function(){var s=document.createElement('script');s.src='" + src
				+ "';document.getElementsByTagName('head')[0].appendChild(s);})()");
	}
}
