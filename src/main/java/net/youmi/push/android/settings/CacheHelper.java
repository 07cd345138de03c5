/*
 * Reads and writes string values in one shared InfoCache, addressed by a key built from a type, a
 * subtype and an optional extra string. readCache and writeCache both build the key with
 * buildCacheKey and then go through getStore, which creates the store on first use and keeps it in
 * a static field. Every failure is swallowed, so reads then return null and writes return false.
 */
package net.youmi.push.android.settings;

import android.content.Context;

import net.youmi.push.android.cache.KeyedValue;
import net.youmi.push.android.cache.cipher.InfoCache;
import net.youmi.push.android.util.hash.Encoder;
import net.youmi.push.android.cache.crypto.KeyValueStore;

public class CacheHelper {
	/**
	 * Created by getStore on first use and shared by all callers; it stays null if creation
	 * throws.
	 */
	private static InfoCache sharedStore;

	public static String readCache(Context context, int type, int subType,
			String extra) {
		String result = null;
		try {
			if (context != null) {
				String key = buildCacheKey(type, subType, extra);
				if (key != null) {
					KeyedValue entity = new KeyedValue(key);
					InfoCache store = getStore(context);
					// load fills entity when it succeeds. A null store throws here, and the catch
					// turns that into a null result.
					if (store.load(context, entity)) {
						result = entity.peekValue();
					}
				}
			}

		} catch (Throwable e) {

		}
		return result;
	}

	/**
	 * Synchronized so that concurrent first calls create only one store. If an earlier creation
	 * threw, a later call tries again.
	 */
	public static synchronized InfoCache getStore(Context context) {
		try {
			if (sharedStore == null) {
				KeyValueStore file =KeyValueStore.getInstance(context);
				sharedStore = new InfoCache("B85NeEKB", file);
			}
		} catch (Throwable e) {
		}
		return sharedStore;
	}

	public static boolean writeCache(Context context, int type, int subType,
			String extra, String value, long expire) {
		boolean result = false;
		try {
			if (context != null && value != null) {
				String key = buildCacheKey(type, subType, extra);
				if (key != null) {
					KeyedValue entity = new KeyedValue(key, expire);
					entity.setValue(value);
					result = getStore(context).save(context, entity);
				}
			}
		} catch (Throwable e) {

		}
		return result;
	}

	// 键格式为 "类型-子类型-附加参数"，编码后使用
	static String buildCacheKey(int type, int subType, String extra) {
		String key = null;
		try {
			StringBuilder sb = new StringBuilder(100);
			sb.append(type).append('-').append(subType).append('-');
			if (extra != null) {
				sb.append(extra);
			}
			// Example: type 3, subType 1 and a null extra give "3-1-" before encoding. A null
			// extra and an empty one produce the same key.
			key = Encoder.encode(sb.toString());
		} catch (Throwable e) {

		}
		return key;
	}
}
