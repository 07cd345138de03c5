/*
 * Binds a file name to a FileStorage and a context, so a download can find its file, resume after
 * the bytes already written, write more and delete the file.
 */
package net.youmi.push.android.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import net.youmi.push.android.api.FileStorage;

/**
 * 一个下载中的文件在某个存储里的位置
 */
public class CacheResult {

	private Context context;
	private String filename;
	private FileStorage storage;

	public CacheResult(Context context, String filename, FileStorage storage) {
		this.context = context;
		this.filename = filename;
		this.storage = storage;
	}

	public File getFile() {
		return storage.fileFor(context, filename);
	}

	/**
	 * 已下载的长度，用于断点续传
	 */
	public long getCachedLength() {
		File file = getFile();
		// A missing file reads as length 0, so the download starts from the beginning.
		return file != null && file.exists() ? file.length() : 0;
	}

	public FileOutputStream openOutputStream() {
		return storage.openOutput(context, filename);
	}

	public boolean deleteFile() {
		File file = getFile();
		return file != null && file.delete();
	}
}
