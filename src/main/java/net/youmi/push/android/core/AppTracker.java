/*
 * Static entry points for the host. Launches and activity openings are timestamped through
 * TimestampCache, WebView settings are switched on for page storage, and Chrome and view clients
 * are built as proxies around host listeners.
 */
package net.youmi.push.android.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import net.youmi.push.android.api.ContextProvider;
import net.youmi.push.android.api.ViewClientListener;
import net.youmi.push.android.log.TimestampCache;
import net.youmi.push.android.webview.ChromeClientProxy;
import net.youmi.push.android.webview.ViewClientProxy;

public class AppTracker {

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 记录一次打开应用的时间点
	 */
	public static void onAppLaunched(Context context) {
		// The context is not used; only a new timestamp key is created.
		TimestampCache.createTimestampKey();
	}

	/**
	 * 记录一次打开页面的时间点
	 */
	public static void track(Activity activity) {
		// The activity's fully qualified class name is the key, so two instances of one activity
		// class record under the same name.
		TimestampCache.recordTimestamp(activity.getClass().getName());
	}

	/**
	 * 页面使用 localStorage 和数据库
	 */
	public static void applySettings(Context context, WebSettings settings) {
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
	}

	public static ChromeClientProxy createChromeClient(ContextProvider listener) {
		return new ChromeClientProxy(listener);
	}

	public static ViewClientProxy createViewClient(ViewClientListener listener) {
		return new ViewClientProxy(listener);
	}
}
