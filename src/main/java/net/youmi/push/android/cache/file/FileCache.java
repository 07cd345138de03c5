/*
 * Decides where downloaded files live and finds them again, keyed by the hashed URL from
 * AbstractFileCache. createStorage picks the internal data partition when it has room, otherwise
 * external storage. moveToCache prefers the external CacheDirectory and falls back to the data
 * provider. findCached checks the data location first, then the external one. A found file is
 * accepted only when its checksum matches; otherwise it is deleted.
 */
package net.youmi.push.android.cache.file;

import android.content.Context;

import java.io.File;

import net.youmi.push.android.cache.CacheItem;
import net.youmi.push.android.cache.CacheResult;
import net.youmi.push.android.util.hash.Encoder;
import net.youmi.push.android.common.utils.DataStorage;
import net.youmi.push.android.common.utils.ExternalStorage;
import net.youmi.push.android.common.utils.FileUtils;

public class FileCache extends AbstractFileCache {

	private static FileCache instance = null;

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	@Override
	public CacheResult createStorage(Context context, String filename,
			long filesize) {
		try {

			// Without a known size, 10 MB must be free. A known size gets 100 KB of headroom; for
			// example, 2,000,000 bytes needs 2,102,400.
			long limit = 10 * 1024 * 1024;

			if (filesize > 0) {
				limit = filesize + 100 * 1024;
			}

			// data分区是否有足够的磁盘空间
			if (DataStorage.hasDataSpace(limit)) {
				return new CacheResult(context, filename, DataFileProvider.getInstance());
			}

			// sdcard是否有足够的磁盘空间
			if (ExternalStorage.hasExternalSpace(context, limit)) {
				return new CacheResult(context, filename, CacheFileProvider.getInstance());
			}
		} catch (Throwable e) {
		}
		// Null when neither location has room or anything throws.
		return null;
	}

	@Override
	public boolean verify(Context context, File file, CacheItem item) {
		boolean valid = false;
		try {
			if (item == null) {
				return valid;
			}

			String code = item.getChecksum();
			if (code == null) {
				// Without a checksum, a file is never accepted as valid.
				return valid;
			}

			valid = Encoder.verifyFile(file, code);
			return valid;
		} catch (Throwable e) {

		}
		return valid;
	}

	@Override
	public File moveToCache(Context context, File file, CacheItem item) {
		File cached = null;
		try {
			String key = getCacheKey(item);
			// 如果下载后的文件能够转存到sdcard
			if (ExternalStorage.hasExternalSpace(context, file.length() + 10 * 1024)) {
				CacheDirectory cacheDir = CacheDirectory.getInstance();
				if (cacheDir != null) {
					cached = cacheDir.fileFor(key);
					if (cached != null && FileUtils.moveFile(file, cached)) {
						if (cached.exists()) {
							return cached;
						}
					}
				}
			}

			// 如果sdcard已经不能使用,则尝试data
			cached = DataFileProvider.getInstance().fileFor(context, key);
			if (FileUtils.moveFile(file, cached)) {
				if (cached.exists()) {
					FileUtils.chmodFile(cached, "664");
					return cached;
				}
			}

		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public File findCached(Context context, CacheItem item) {

		try {
			// 获取缓存过的文件路径
			String key = getCacheKey(item);
			if (key == null) {
				return null;
			}

			// 首先尝试从内存空间查找
			File file = DataFileProvider.getInstance().fileFor(context, key);
			if (file != null && file.exists()) {
				// A file that fails the checksum is deleted, so the next lookup does not test it
				// again.
				if (Encoder.verifyFile(file, item.getChecksum())) {
					return file;
				}

				try {
					file.delete();
				} catch (Throwable e) {
				}
			}

			// 尝试从SD卡查找
			CacheDirectory cacheDir = CacheDirectory.getInstance();
			file = cacheDir.fileFor(key);
			if (file != null && file.exists()) {
				if (Encoder.verifyFile(file, item.getChecksum())) {
					return file;
				}
				file.delete();
			}

		} catch (Throwable e) {
		}

		return null;
	}

	@Override
	public boolean isCacheable(CacheItem item) {
		// The item's own cache flag must also be set.
		return item != null && item.getUrl() != null && item.isCacheEnabled();
	}
}
