/*
 * Stores text per URL with an expiry in a StringCache built over the shared KeyValueStore; the
 * cache is created on first use and then shared.
 */
package net.youmi.push.android.platform;

import android.content.Context;

import net.youmi.push.android.cache.cipher.StringCache;
import net.youmi.push.android.cache.crypto.KeyValueStore;

/**
 * 网址文本的加密缓存
 */
public class TextCache {

	private static StringCache cache = null;

	private static synchronized StringCache getCache(Context context) {
		if (cache == null) {
			// The first context used fixes the store for the whole process.
			cache = new StringCache("B85NeEKB", KeyValueStore.getInstance(context));
		}
		return cache;
	}

	public static String read(Context context, String url) {
		return getCache(context).load(context, url);
	}

	public static boolean write(Context context, String url, String text, long expire) {
		return getCache(context).save(context, url, text, expire);
	}
}
