/*
 * Reports on the active network through ConnectivityManager. Both checks use getActiveNetwork,
 * which gives null when there is no service, no active network, or an error.
 */
package net.youmi.push.android.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前活动网络的状态
 */
public class NetworkChecker {

	static NetworkInfo getActiveNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				return cm.getActiveNetworkInfo();
			}
		} catch (Throwable e) {
		}
		return null;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Available means the network could be used; connected means traffic can flow now, which
		// is the stricter check.
		return info != null && info.isAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}
}
