/*
 * Names the active network type using NetworkChecker's lookup, and falls back to unknown when
 * there is no network or no type name.
 */
package net.youmi.push.android.http;

import android.content.Context;
import android.net.NetworkInfo;

public class NetworkTypeUtil {

	/**
	 * 活动网络的类型名，如 WIFI、MOBILE；没有网络时为 unknown
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = NetworkChecker.getActiveNetwork(context);
		if (info != null && info.getTypeName() != null) {
			return info.getTypeName();
		}
		return "unknown";
	}
}
