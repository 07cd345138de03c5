/*
 * Decides connectivity from NetworkChecker's answer, with the telephony network type as a second
 * signal.
 */
package net.youmi.push.android.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import net.youmi.push.android.http.NetworkChecker;

/**
 * 网络工具类
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            // Wi-Fi 等连接以当前活动网络为准
            result = NetworkChecker.isNetworkConnected(context);
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                int type = tm.getNetworkType();
                // A known mobile network type sets true even when NetworkChecker returned false.
                // If a telephony call throws, the NetworkChecker answer stands.
                if (type != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    result = true;
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }
}
