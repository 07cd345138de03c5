/*
 * For each download link, starts a new thread that fetches the file as an APK, with no checksum
 * and no package name, and installs it; the content length is passed as the expected size.
 */
package net.youmi.push.android.webview;

import android.webkit.DownloadListener;
import android.webkit.WebView;

import net.youmi.push.android.install.AppDownloadTask;

/**
 * 页面里的下载链接：下载应用并交给安装器
 */
class DownloadHandler implements DownloadListener {

	private WebView webView;

	DownloadHandler(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			new Thread(new AppDownloadTask(webView.getContext(), url, null, contentLength, null)).start();
		} catch (Throwable e) {
		}
	}
}
