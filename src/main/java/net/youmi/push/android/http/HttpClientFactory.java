/*
 * Builds Apache HTTP clients with fixed connect and read timeouts, and compares two URLs by
 * scheme, host and effective port.
 */
package net.youmi.push.android.http;

import android.content.Context;

import java.net.URI;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {

	/**
	 * The connect attempt fails after 15 seconds; a read fails after 30 seconds with no data.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int SOCKET_TIMEOUT = 30 * 1000;

	public static DefaultHttpClient createHttpClient(Context context) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT);
		return client;
	}

	/**
	 * 两个地址的协议、主机和端口是否相同
	 */
	public static boolean isSameOrigin(String url, String origin) {
		try {
			if (url == null || origin == null) {
				return false;
			}
			URI a = new URI(url);
			URI b = new URI(origin);
			// Scheme and host are compared case-insensitively and must be present on the first
			// URL. A null argument or a parse error gives false.
			return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
					&& a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
					&& port(a) == port(b);
		} catch (Throwable e) {
		}
		return false;
	}

	private static int port(URI uri) {
		if (uri.getPort() != -1) {
			return uri.getPort();
		}
		return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
	}
}
