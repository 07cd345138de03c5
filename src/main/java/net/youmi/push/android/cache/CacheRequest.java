/*
 * Record that can be stored as a JSON string under a cache key, with an optional lifetime.
 */
package net.youmi.push.android.cache;

/**
 * 可以存入加密缓存的记录
 */
public interface CacheRequest {

	String toJson();

	boolean fromJson(String json);

	/**
	 * 缓存中的键
	 */
	String getCacheKey();

	/**
	 * 有效时长（毫秒），小于等于0表示不过期
	 */
	long getExpireMillis();
}
