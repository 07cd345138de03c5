/*
 * Runs on a worker thread to fetch an APK and hand it to the system installer. download returns a
 * cached copy if FileCache has one. Otherwise it downloads into storage that FileCache provides,
 * then for cacheable items checks the MD5 and moves the file into the cache. run then reads the
 * package name from the archive if none was given, opens an install session for that package, and
 * starts the install.
 */
package net.youmi.push.android.install;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

import net.youmi.push.android.cache.CacheItem;
import net.youmi.push.android.cache.CacheResult;
import net.youmi.push.android.cache.SourceType;
import net.youmi.push.android.cache.file.FileCache;
import net.youmi.push.android.common.utils.PackageUtils;
import net.youmi.push.android.http.FileDownloader;
import net.youmi.push.android.log.DebugLog;
import net.youmi.push.android.util.text.Base64Helper;

/**
 * 下载应用：取缓存或下载（断点续传），校验MD5，记录安装会话，交给安装器。
 * 没有MD5（页面下载链接）时不校验也不缓存；MD5不符时什么也不安装。
 */
public class AppDownloadTask implements Runnable {

	private Context context;
	private String url;
	private String md5;
	private long size;
	private String packageName;

	public AppDownloadTask(Context context, String url, String md5, long size, String packageName) {
		// Only the application context is kept, since the task can outlive the page that started
		// it.
		this.context = context.getApplicationContext();
		this.url = url;
		this.md5 = md5;
		this.size = size;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {
			File apk = download();
			if (apk == null) {
				DebugLog.debug("download failed: " + url);
				return;
			}
			// Page download links pass no package name, so it is read from the downloaded archive;
			// an archive that cannot be parsed leaves it null.
			if (packageName == null) {
				PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
				if (info != null) {
					packageName = info.packageName;
				}
			}
			// Without a package name no session is opened, but the install still proceeds. The
			// package and file names are passed Base64 encoded.
			if (packageName != null) {
				AppInstallSessionTask.createSession(context, Base64Helper.encode(packageName), null, null, Base64Helper.encode(apk.getName()), SourceType.SRC_UNKNOW, true);
			}
			PackageUtils.installApkFile(context, apk.getAbsolutePath());
		} catch (Throwable e) {
			DebugLog.debugThrowable(e);
		}
	}

	private File download() {
		FileCache cache = FileCache.getInstance();
		CacheItem item = new CacheItem(url, size, md5);
		if (cache.isCacheable(item)) {
			File cached = cache.findCached(context, item);
			if (cached != null) {
				return cached;
			}
		}
		CacheResult storage = cache.getStorage(context, item);
		// A missing storage slot or any non-zero result from FileDownloader counts as failure.
		if (storage == null || FileDownloader.download(context, cache.getTempName(item), storage, url, null, 3) != 0) {
			return null;
		}
		File file = storage.getFile();
		// Items that FileCache will not cache are returned from where they were downloaded, with
		// no checksum check.
		if (!cache.isCacheable(item)) {
			return file;
		}
		// A failed check deletes the downloaded file so it is not reused, and the caller then
		// installs nothing.
		if (!cache.verify(context, file, item)) {
			storage.deleteFile();
			return null;
		}
		// The verified file is moved into the cache, and the moved file is returned.
		return cache.moveToCache(context, file, item);
	}
}
