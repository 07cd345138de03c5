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
			FileOutputStream stream = null;
			if (this.cacheDir != null && key != null) {
				File file = this.cacheDir.fileFor(key);
				stream = new FileOutputStream(file);
				return stream;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public File fileFor(Context context, String key) {
		File key_file = null;
		try {
			key_file = this.cacheDir.fileFor(key);
			return key_file;
		} catch (Throwable e) {
		}
		return key_file;
	}
}
