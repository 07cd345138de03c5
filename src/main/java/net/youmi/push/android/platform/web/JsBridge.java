/*
 * Sends one script to every host listed in WebViewRegistry, iterating over a copy of the list.
 */
package net.youmi.push.android.platform.web;

import net.youmi.push.android.api.WebViewHost;
import net.youmi.push.android.cache.secure.WebViewRegistry;

/**
 * 把异步结果的回调脚本交给已显示的网页，由网页自己核对来源
 */
public class JsBridge {

	private static JsBridge instance = null;

	public static synchronized JsBridge getInstance() {
		if (instance == null) {
			instance = new JsBridge();
		}
		return instance;
	}

	public void evaluate(String target, String js) {
		for (WebViewHost host : WebViewRegistry.getInstance().getHosts()) {
			try {
				// An error from one host is swallowed so the remaining hosts still get the script.
				host.injectScript(target, js);
			} catch (Throwable e) {
			}
		}
	}
}
