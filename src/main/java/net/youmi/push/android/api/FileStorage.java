/*
 * Storage location for downloads, mapping a key to an output stream and to a file, with a version
 * number.
 */
package net.youmi.push.android.api;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载文件存放的位置
 */
public interface FileStorage {

	int version();

	FileOutputStream openOutput(Context context, String key);

	File fileFor(Context context, String key);
}
