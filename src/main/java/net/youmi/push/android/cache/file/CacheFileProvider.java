/*
 * Hands out files and output streams inside the shared external CacheDirectory, with one provider
 * kept by getInstance. A file is addressed by its key, which fileFor appends to the directory
 * path.
 */
package net.youmi.push.android.cache.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.api.FileStorage;

public class CacheFileProvider implements FileStorage {

	private CacheDirectory cacheDir = null;

	private CacheFileProvider(CacheDirectory directory) {
		this.cacheDir = directory;
	}

	@Override
	public int version() {
		return 1;
	}

	private static CacheFileProvider instance = null;

	public static synchronized CacheFileProvider getInstance() {
		if (instance == null) {
			instance = new CacheFileProvider(CacheDirectory.getInstance());
		}
		return instance;
	}

	/**
	 * 返回需要写入的文件流
	 * 
	 * @param key
	 */
	@Override
	public FileOutputStream openOutput(Context context, String key) {
		try {
			if (this.cacheDir != null && key != null) {
				// Opening the stream creates or truncates the file. A null key, a missing
				// directory or an open failure returns null.
				return new FileOutputStream(this.cacheDir.fileFor(key));
			}
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public File fileFor(Context context, String key) {
		try {
			// Returns null if the directory is unset or the lookup throws.
			return this.cacheDir.fileFor(key);
		} catch (Throwable e) {
		}
		return null;
	}
}
