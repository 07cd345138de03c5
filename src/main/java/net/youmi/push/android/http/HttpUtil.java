/*
 * Fetches a URL's body as a string over GET, or over a form-encoded POST when parameters are
 * given. Each request builds its own client through HttpClientFactory and reads the body only for
 * 2xx status codes, then aborts the request and shuts the client down. Every failure, including
 * non-2xx replies, exceptions and a null url, comes back as a null result.
 */
package net.youmi.push.android.http;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	
	private static final String DEFAULT_CHARSET = "UTF-8";
	
	public static String fetchString(Context context, String url) {
		String result = null;
		try {
			result = requestGet(context, url, DEFAULT_CHARSET);
		} catch (Throwable t) {
		}
		return result;
	}
	
	/**
	 * A null list means GET; any non-null list, even an empty one, sends a POST.
	 */
	public static String fetchStringWithParams(Context context, String url, List params) {
		String result = null;
		try {
			if (params == null) {
				result = requestGet(context, url, DEFAULT_CHARSET);
			} else {
				result = requestPost(context, url, params, DEFAULT_CHARSET);
			}
		} catch (Throwable t) {
		}
		return result;
	}
	
	private static String requestGet(Context context, String url, String defaultCharset) {
		String result = null;

		if (url != null) {

			// EntityUtils uses this charset to decode the body when the response declares none.
			if (defaultCharset == null) {
				defaultCharset = DEFAULT_CHARSET;
			}

			DefaultHttpClient httpClient = null;
			HttpGet httpGet = null;
			try {
				httpClient = HttpClientFactory.createHttpClient(context);

				httpGet = new HttpGet(url);

				HttpResponse response = httpClient.execute(httpGet);

				if (response != null) {
					int statusCode = response.getStatusLine().getStatusCode();
					// Only codes 200 to 299 return a body; a 304 or a 404, for example, returns
					// null.
					if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
						HttpEntity entity = response.getEntity();
						result = EntityUtils.toString(entity, defaultCharset);
					} else {
						result = null;
					}
				} else {
					result = null;
				}

			} catch (Throwable t) {
				result = null;
			} finally {
				// Runs after the body has been read into result, so the abort only releases the
				// connection.
				if (httpGet != null) {
					try {
						httpGet.abort();
					} catch (Throwable t2) {}
				}
				if (httpClient != null) {
					try {
						httpClient.getConnectionManager().shutdown();
					} catch (Throwable t2) {}
				}
			}
		}
		return result;
	}
	
	private static String requestPost(Context context, String url, List params, String encoding)  {
		String result = null;

		if (url != null) {

			if (encoding == null) {
				encoding = DEFAULT_CHARSET;
			}

			DefaultHttpClient httpClient = null;
			HttpPost httpPost = null;
			try {
				httpClient = HttpClientFactory.createHttpClient(context);

				httpPost = new HttpPost(url);

				// An empty list sends the POST with no body; encoding also sets the charset of the
				// form fields.
				if (params != null && params.size() > 0) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, encoding));
				}

				HttpResponse response = httpClient.execute(httpPost);

				if (response != null) {
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode >= HttpStatus.SC_OK && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
						HttpEntity entity = response.getEntity();
						result = EntityUtils.toString(entity, encoding);
					} else {
						result = null;
					}
				} else {
					result = null;
				}

			} catch (Throwable t) {
				result = null;
			} finally {
				if (httpPost != null) {
					try {
						httpPost.abort();
					} catch (Throwable ignored) {}
				}
				if (httpClient != null) {
					try {
						httpClient.getConnectionManager().shutdown();
					} catch (Throwable ignored) {}
				}
			}
		}
		return result;
	}
}
