/*
 * Contract for the download cache: resolve a key and a temporary storage for an item, verify the
 * downloaded file, move it into the cache, find a cached copy and decide whether an item can be
 * cached.
 */
package net.youmi.push.android.api;

import android.content.Context;

import java.io.File;

import net.youmi.push.android.cache.CacheItem;
import net.youmi.push.android.cache.CacheResult;

/**
 * 下载文件的缓存
 */
public interface FileCacheApi {

	String getKey(CacheItem item);

	/**
	 * 下载时写入的临时存储
	 */
	CacheResult getStorage(Context context, CacheItem item);

	CacheResult createStorage(Context context, String filename, long filesize);

	boolean verify(Context context, File file, CacheItem item);

	File moveToCache(Context context, File file, CacheItem item);

	File findCached(Context context, CacheItem item);

	boolean isCacheable(CacheItem item);
}
