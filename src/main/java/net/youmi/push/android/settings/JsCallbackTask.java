/*
 * Looks up a cached string for a (type, subType, extra) key through CacheHelper and reports it to
 * a JavaScript callback through JsBridge. run calls loadResult and then notifyJs, which formats a
 * javascript: call carrying the callback id, the status, the type, the subType, the extra and the
 * result. The status is 0 on a cache hit and 1 otherwise; on a miss the result is sent as an empty
 * string.
 */
package net.youmi.push.android.settings;

import android.content.Context;

import net.youmi.push.android.platform.web.JsBridge;

public class JsCallbackTask implements Runnable {
	Context context;
	String target;
	String callbackName;
	long expireTime;
	String result;
	int callbackId;
	/**
	 * type, subType and extra both form the cache key and are echoed back to the callback, so the
	 * page can match the answer to its request.
	 */
	int type = 0;
	int subType = 0;
	String extra;
	boolean saveToCache = false;

	public JsCallbackTask(Context context, String target, String callbackName,
			int type, int subType, String extra, int callbackId) {
		this.context = context;
		this.target = target;
		this.callbackName = callbackName;
		this.callbackId = callbackId;
		this.saveToCache = false;
		this.type = type;
		this.subType = subType;
		this.extra = extra;
	}

	public JsCallbackTask(Context context, String target, String callbackName,
			int type, int subType, String extra, int callbackId, long expire) {
		this.context = context;
		this.target = target;
		this.callbackName = callbackName;
		this.callbackId = callbackId;
		this.expireTime = expire;
		this.saveToCache = true;
		this.type = type;
		this.subType = subType;
		this.extra = extra;
	}

	protected int loadResult() {
		// Starts as failure and becomes 0 only where a result is set.
		int status = 1;
		String oldResult = CacheHelper.readCache(this.context, this.type,
				this.subType, this.extra);
		if (oldResult != null) {
			this.result = oldResult;
			status = 0;
		} else {
			// 缓存未命中时没有其他结果来源
			String newResult = null;
			if (newResult != null) {
				if (this.saveToCache) {
					CacheHelper.writeCache(this.context, this.type,
							this.subType, this.extra, null, this.expireTime);
				}
				this.result = newResult;
				status = 0;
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

				// Example: callback "cb", id 2, state 1, type 3, subType 0, extra "k" and no
				// result give javascript:cb(2,1,3,0,'k',''). A null extra appears as 'null'.
				String js = String
						.format("javascript:%s(%d,%d,%d,%d,'%s','%s')",
								this.callbackName, this.callbackId, state,
								this.type, this.subType, escapeJs(this.extra),
								escapeJs(this.result));
				JsBridge.getInstance().evaluate(this.target, js);
			}
		} catch (Throwable e) {

		}
	}

	// 转义后放入 JS 单引号字符串
	private static String escapeJs(String s) {
		// Backslashes are escaped first, as in JsCacheTask, so the later escapes are not doubled.
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public void run() {
		// If loadResult throws, the callback is skipped.
		try {
			int state = loadResult();
			notifyJs(state);
		} catch (Throwable e) {
		}
	}
}
