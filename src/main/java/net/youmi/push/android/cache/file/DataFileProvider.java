/*
 * Stores files in the app's private internal storage behind FileStorage, through one lazily
 * created shared instance. openOutput and fileFor take the same key, so a stream opened under a
 * key writes the file that fileFor returns.
 */
package net.youmi.push.android.cache.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.api.FileStorage;

/**
 * 应用私有目录（data分区）中的文件存储
 */
public class DataFileProvider implements FileStorage {

	private static DataFileProvider instance = null;

	public static synchronized DataFileProvider getInstance() {
		if (instance == null) {
			instance = new DataFileProvider();
		}
		return instance;
	}

	@Override
	public int version() {
		return 1;
	}

	@Override
	public FileOutputStream openOutput(Context context, String key) {
		try {
			return context.openFileOutput(key, Context.MODE_PRIVATE);
		} catch (Throwable e) {
		}
		// Any failure to open the stream, such as a key containing a path separator, gives null
		// instead of an exception.
		return null;
	}

	@Override
	public File fileFor(Context context, String key) {
		return context.getFileStreamPath(key);
	}
}
