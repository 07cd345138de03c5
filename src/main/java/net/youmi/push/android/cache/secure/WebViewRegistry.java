/*
 * Keeps a synchronized list of page hosts that callers can reach as a group; JsBridge walks this
 * list to run scripts.
 */
package net.youmi.push.android.cache.secure;

import java.util.ArrayList;
import java.util.List;

import net.youmi.push.android.api.WebViewHost;

/**
 * 已显示（attach 到窗口）的网页
 */
public class WebViewRegistry {

	private static WebViewRegistry instance = null;

	private final List<WebViewHost> hosts = new ArrayList<WebViewHost>();

	public static synchronized WebViewRegistry getInstance() {
		if (instance == null) {
			instance = new WebViewRegistry();
		}
		return instance;
	}

	public synchronized void register(WebViewHost host) {
		// Null and duplicate hosts are ignored, so a host registered twice needs only one
		// unregister.
		if (host != null && !hosts.contains(host)) {
			hosts.add(host);
		}
	}

	public synchronized void unregister(WebViewHost host) {
		hosts.remove(host);
	}

	public synchronized List<WebViewHost> getHosts() {
		// Returns a copy, so callers can iterate while other threads register or unregister.
		return new ArrayList<WebViewHost>(hosts);
	}
}
