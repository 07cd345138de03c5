/*
 * Fetches text for a URL on a background run and hands it to a JavaScript callback in a web
 * target. run calls loadResult, which prefers the TextCache copy and otherwise downloads with
 * HttpUtil, storing the download only when the task was built with an expiry. notifyJs then builds
 * a javascript: call carrying the callback id, the status, the URL and the result, and passes it
 * to JsBridge. The status is 0 when text was obtained and 1 when neither the cache nor the network
 * gave any.
 */
package net.youmi.push.android.settings;

import android.content.Context;

import net.youmi.push.android.http.HttpUtil;
import net.youmi.push.android.platform.web.JsBridge;
import net.youmi.push.android.platform.TextCache;

public class JsCacheTask implements Runnable {
	Context context;
	String target;
	String callbackName;
	long expireTime;
	String result;
	String url;
	int callbackId;

	/**
	 * True only when the six-argument constructor supplied expireTime, so the constructor choice
	 * decides whether downloads are cached.
	 */
	boolean saveToCache = false;

	public JsCacheTask(Context context, String target, String callbackName,
			String url, int callbackId) {
		this.context = context;
		this.target = target;
		this.callbackName = callbackName;
		this.url = url;
		this.callbackId = callbackId;
		this.saveToCache = false;
	}

	public JsCacheTask(Context context, String target, String callbackName,
			String url, int callbackId, long expire) {
		this.context = context;
		this.target = target;
		this.callbackName = callbackName;
		this.url = url;
		this.callbackId = callbackId;
		this.expireTime = expire;
		this.saveToCache = true;
	}

	protected int loadResult() {
		int status = 0;
		String oldResult = TextCache.read(this.context, this.url);
		if (oldResult != null) {
			this.result = oldResult;
		} else {
			String newResult = HttpUtil.fetchString(context,this.url);
			if (newResult != null) {
				if (this.saveToCache) {
					TextCache.write(this.context, this.url, newResult, this.expireTime);
				}
				this.result = newResult;
			} else {
				status = 1;
			}
		}
		return status;
	}

	protected void notifyJs(int state) {
		try {
			if (this.callbackName != null) {
				if (this.result == null) {
					this.result = "";
				}
				// Example: callback "cb", id 7, state 0, url "u" and result "x" give
				// javascript:cb(7,0,'u','x'). A missing result is sent as an empty string, and a
				// null url is printed as null.
				String js = String.format("javascript:%s(%d,%d,'%s','%s')",
						this.callbackName, this.callbackId, state,
						escapeJs(this.url), escapeJs(this.result));
				JsBridge.getInstance().evaluate(this.target, js);
			}
		} catch (Throwable e) {
		}
	}

	// 转义后放入 JS 单引号字符串
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void run() {
		// If loadResult throws, notifyJs is skipped and no callback fires.
		try {
			int state = loadResult();
			notifyJs(state);
		} catch (Throwable e) {
		}
	}
}
