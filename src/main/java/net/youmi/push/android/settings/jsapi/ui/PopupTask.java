/*
 * Creates a WebDialog for a URL and script, places it at a given position and size, and shows it;
 * it is meant for the UI thread. Any failure leaves nothing shown.
 */
package net.youmi.push.android.settings.jsapi.ui;

import android.app.Activity;

import net.youmi.push.android.webview.WebDialog;

/**
 * 在界面线程中弹出浮层
 */
class PopupTask implements Runnable {

	private Activity activity;
	private String url;
	private int theme;
	private String script;
	private String scriptUrl;
	private int width;
	private int height;
	private int x;
	private int y;

	PopupTask(PopupLayout source, Activity activity, String url, int theme, String script, String scriptUrl, int width, int height, int x, int y) {
		this.activity = activity;
		this.url = url;
		this.theme = theme;
		this.script = script;
		this.scriptUrl = scriptUrl;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		try {
			WebDialog dialog = WebDialog.create(activity, url, theme, script, scriptUrl);
			// setPosition takes x and y before width and height, an order that differs from the
			// constructor's.
			dialog.setPosition(x, y, width, height);
			dialog.show();
		} catch (Throwable e) {
		}
	}
}
