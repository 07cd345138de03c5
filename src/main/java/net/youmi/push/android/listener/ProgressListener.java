package net.youmi.push.android.listener;

/**
 * 下载进度
 */
public interface ProgressListener {

	/**
	 * @param progress 百分比
	 * @param speed 字节/秒
	 */
	void onProgress(String filename, int progress, int speed);
}
