/*
 * Queries the package manager for installed packages, versions, manifest meta-data and launcher
 * activities, and starts the system installer for an APK. Lookups return null, false or a default
 * on any failure. findLauncherActivity supplies the label, icon id and class name that
 * ActivityLauncher.createShortcut puts into a shortcut.
 */
package net.youmi.push.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import net.youmi.push.android.cache.ShortcutInfo;

public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean result = false;
        if (pkg != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // the catch turns that into false.
                PackageInfo packInfo = pm.getPackageInfo(pkg, 0);
                if (packInfo != null) {
                    result = true;
                }
            } catch (Throwable nfe) {
            }
        }
        return result;
    }

    public static boolean isOlderVersion(Context context, String pkg, int newVersionCode) {
        boolean result = false;
        if (pkg != null) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packInfo = pm.getPackageInfo(pkg, 0);
                // Example: installed versionCode 5 against newVersionCode 7 gives true. An equal
                // or higher version gives false, and so does a package that is not installed.
                if (packInfo != null && packInfo.versionCode < newVersionCode) {
                    result = true;
                }
            } catch (Throwable nfe) {
            }
        }
        return result;
    }

    public static int getMetaDataInt(Context context, String key, int defaultValue) {
        int result = defaultValue;
        try {
            // Reads the meta-data of the caller's own package.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null) {
                    Object obj = bundle.get(key);
                    if (obj != null) {
                        String objStr = obj.toString();
                        if (objStr != null) {
                            // Parsing through double accepts "12" and "3.7" (giving 3). Text that
                            // is not numeric throws and leaves defaultValue.
                            result = (int) Double.parseDouble(objStr.trim());
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * 获取指定包的第一个启动Activity<br>
     * 
     * @return 返回值：
     *         null，表示传进来的上下文或者包名有问题，又或者没找到指定包名下的第一个launcherActivity 非null，表示确定有一个
     *         launcherActivity
     */
    public static ShortcutInfo findLauncherActivity(final Context context, final String packageName) {
        ShortcutInfo result = null;

        // 判断少许参数
        if (packageName == null) {
            return null;
        }

        // 找出 入口意图
        try {

            // Lists every MAIN/LAUNCHER activity across all packages; the loop below filters by
            // package name.
            Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
            intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);

            // 查询包管理器
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intentToResolve, PackageManager.GET_ACTIVITIES);

            if (resolveInfoList != null) {
                // 在所有包中搜索
                for (int i = 0; i < resolveInfoList.size(); i++) {
                    ResolveInfo ri = null;
                    // A failure on one entry skips it, and the search goes on with the next.
                    try {
                        ri = resolveInfoList.get(i);
                        if (ri != null) {
                            if (ri.activityInfo.packageName.equals(packageName)) {

                                // 找到了
                                String label = ri.loadLabel(pm).toString();
                                // Takes the application's icon, not the activity's own.
                                int iconResId = ri.activityInfo.applicationInfo.icon;
                                String className = ri.activityInfo.name;

                                // The first match with a non-blank class name wins; a package with
                                // several launcher activities yields the first one in list order.
                                if (className != null && !"".equals(className.trim())) {
                                    return new ShortcutInfo(label, iconResId, className);
                                }

                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }

        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * 该方法是如果有异常的话，返回值就是null，否则返回的就是 非null的packageInfo
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo result = null;
        // A null pkgName returns null without touching the package manager.
        if (pkgName != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    result = packageManager.getPackageInfo(pkgName, 0);
                }
            } catch (Throwable e) {
            }
        }
        return result;
    }

    /**
     * @param apkPath
     *        apk的Uri字符串
     */
    static void installApk(final Context context, final String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type routes the Uri to the system package installer.
            intent.setDataAndType(Uri.parse(apkPath), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    public static void installApkFile(final Context context, final String apkFilePath) {
        installApk(context, "file://" + apkFilePath);
    }

}
