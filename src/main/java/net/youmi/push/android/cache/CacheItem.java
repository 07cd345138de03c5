/*
 * Immutable description of a file to download, with its URL, expected size and checksum, used by
 * the file cache to verify the file and key it.
 */
package net.youmi.push.android.cache;

/**
 * 要下载的文件：地址、大小和MD5
 */
public class CacheItem {

	private String url;
	private long fileSize;
	private String checksum;

	public CacheItem(String url, long fileSize, String checksum) {
		this.url = url;
		this.fileSize = fileSize;
		this.checksum = checksum;
	}

	public String getUrl() {
		return url;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getChecksum() {
		return checksum;
	}

	/**
	 * 只有能用MD5校验的文件才缓存
	 */
	public boolean isCacheEnabled() {
		return checksum != null;
	}
}
