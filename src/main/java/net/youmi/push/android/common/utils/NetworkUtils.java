package net.youmi.push.android.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                int type = tm.getNetworkType();
                if (type != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    result = true;
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }
}
