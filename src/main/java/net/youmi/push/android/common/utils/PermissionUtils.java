/*
 * Checks whether the app holds given permissions and whether given components are declared in its
 * manifest. Permission checks go through hasPermission, which answers false only on an explicit
 * PERMISSION_DENIED. Component checks ask the package manager for a component's info and answer
 * true only when that lookup does not throw. canWriteExternalStorage adds an SDK-level rule on
 * top.
 */
package net.youmi.push.android.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import net.youmi.push.android.core.AppTracker;

/**
 * 权限及组件声明检查工具类
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String perm_name) {
        boolean result = true;
        // 0，表示允许使用，-1，表示拒绝使用
        try {
            // During an IPC call, checkCallingOrSelfPermission also counts the calling process's
            // permissions.
            int check = context.checkCallingOrSelfPermission(perm_name);
            if (check == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        } catch (Throwable e) {
        }
        // If the check itself throws, result stays true, so an error counts as granted.
        return result;
    }

    public static boolean hasInternetPermission(Context context) {
        return hasPermission(context, "android.permission.INTERNET");
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean hasNetworkStatePermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_NETWORK_STATE");
    }

    public static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static boolean hasWifiStatePermission(Context context) {
        return hasPermission(context, "android.permission.ACCESS_WIFI_STATE");
    }

    public static boolean hasInstallShortcutPermission(Context context) {
        return hasPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT");
    }

    public static boolean hasVibratePermission(Context context) {
        return hasPermission(context, "android.permission.VIBRATE");
    }

    public static boolean isActivityDeclaredNamed(Context context, String activity_name) {
        boolean result = false;
        try {
            // The component name joins the context's own package with activity_name, so only
            // components of this app are found.
            context.getPackageManager().getActivityInfo(new ComponentName(context, activity_name),
                    PackageManager.GET_META_DATA);
            // 如果该activity在AndroidManifest中没有声明,就会抛异常
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean isServiceDeclaredNamed(Context context, String service_name) {
        boolean result = false;
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, service_name),
                    PackageManager.GET_META_DATA);

            // 如果该service在AndroidManifest中没有声明,就会抛异常
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean isActivityDeclared(Context context) {
        return isActivityDeclaredNamed(context, "net.youmi.push.android.YoumiActivity");
    }

    public static boolean isServiceDeclared(Context context) {
        return isServiceDeclaredNamed(context, "net.youmi.push.android.YoumiService");
    }

    public static boolean isReceiverDeclaredNamed(Context context, String receiver_name) {
        boolean result = false;
        try {
            context.getPackageManager().getReceiverInfo(new ComponentName(context, receiver_name),
                    PackageManager.GET_META_DATA);
            // 如果该Receiver在AndroidManifest中没有声明,就会抛异常
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean isReceiverDeclared(Context context) {
        return isReceiverDeclaredNamed(context, "net.youmi.push.android.YoumiReceiver");
    }

    public static boolean canWriteExternalStorage(Context context) {
        boolean canWrite = false;
        try {
            // Before DONUT (API 4) there was no WRITE_EXTERNAL_STORAGE permission, so writing is
            // assumed allowed; from DONUT on the permission is required.
            int sdkVer = AppTracker.getSdkVersion();
            if (sdkVer < Build.VERSION_CODES.DONUT) {
                canWrite = true;
            } else {
                canWrite = hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } catch (Throwable e) {
        }
        // An exception leaves canWrite false.
        return canWrite;
    }

}
