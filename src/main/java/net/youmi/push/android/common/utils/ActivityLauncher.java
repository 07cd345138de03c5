/*
 * Starts activities, services, broadcasts and launcher shortcuts from URLs, intent URI strings or
 * package names. Every method swallows all throwables and returns a boolean, so false covers both
 * "nothing to start" and "the platform call threw". Activity starts add FLAG_ACTIVITY_NEW_TASK
 * because the given context need not be an Activity. The URI-based activity starts and
 * launchAppWithFlags call AppTracker.onAppLaunched once the start returns. createShortcut relies
 * on PermissionUtils for the permission check and on PackageUtils to find the launcher entry.
 */
package net.youmi.push.android.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import net.youmi.push.android.cache.ShortcutInfo;
import net.youmi.push.android.core.AppTracker;

public class ActivityLauncher {

    /**
     * Opens the URL with its default handler when one exists. When several apps match and none is
     * the default, resolveActivity returns the system resolver (package "android" or
     * ResolverActivity). In that case the stock browser component is tried, and if starting it
     * throws, the component is cleared so the system chooser appears. Returns true only when a
     * start call completed; a null resolve result throws inside the try and yields false.
     */
    public static boolean openUrl(final Context context, final String url) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ResolveInfo reInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (!reInfo.activityInfo.packageName.equals("android") && !reInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinning the resolved component starts exactly the activity that resolveActivity
                // chose.
                in.setComponent(new ComponentName(reInfo.activityInfo.packageName, reInfo.activityInfo.name));
                context.startActivity(in);
            } else {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
                try {
                    context.startActivity(in);
                } catch (Throwable e) {
                    // 没有自带浏览器时交给系统选择
                    in.setComponent(null);
                    // With no component set the intent resolves normally; if this start also
                    // throws, the outer catch leaves the result false.
                    context.startActivity(in);
                }
            }
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * flags go straight to Intent.parseUri, e.g. Intent.URI_INTENT_SCHEME for strings in the
     * "intent:" form. A malformed string throws URISyntaxException, which is swallowed and gives
     * false.
     */
    public static boolean startIntentUri(final Context context, final String uri, final int flags) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Reached only after startActivity returned, so a failed start is never recorded.
                AppTracker.onAppLaunched(context);
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * @param title
     *        传空串时，会用系统默认的标识，而这个标识，在不同的手机上又不太一样 所以外面最好传一个确定的标识
     */
    public static boolean startChooserIntent(final Context context, final String uri, final int flags, final String title) {
        // Wraps the parsed intent in a chooser titled with title, so the user picks the handler
        // even when a default exists.
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooser = Intent.createChooser(intent, title);
                // The chooser is the intent actually started, so it needs NEW_TASK itself; the
                // flag on the inner intent alone would not cover the chooser activity.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
                AppTracker.onAppLaunched(context);
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Starts the package's launcher entry from getLaunchIntentForPackage. Returns false when the
     * package is not installed or has no launcher activity, which both give a null intent. Unlike
     * launchAppWithFlags, it does not report to AppTracker.
     */
    public static boolean launchApp(final Context context, final String pkgName) {
        boolean result = false;

        // 打开指定的应用

        try {

            PackageManager packageManager = context.getPackageManager();

            if (packageManager != null) {

                Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);

                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                    result = true;
                }

            }

        } catch (Throwable e) {
        }

        return result;
    }

    public static boolean startServiceUri(final Context context, final String uri, final int flags) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                // true means startService did not throw, whatever it returned.
                context.startService(intent);
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean sendBroadcastUri(final Context context, final String uri, final int flags, final String permission) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                // With a non-null permission only receivers holding that permission get the
                // broadcast; null sends it to every matching receiver.
                if (permission != null) {
                    context.sendBroadcast(intent, permission);
                } else {
                    context.sendBroadcast(intent);
                }
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 安装广播创建快捷方式<br>
     * 此方法不用调用者再指定图标资源id和类名。只需要传入要创建的包名即可，该方法会自动判断图标id和类名
     */
    public static boolean createShortcut(final Context context, final String packageName) {
        boolean result = false;
        if (context != null) {
            try {
                // The do/while(false) makes a block that break can leave. A missing
                // INSTALL_SHORTCUT permission or no launcher activity for packageName ends it with
                // false before any broadcast.
                do {
                    // 检测是否有权限，若有，则继续
                    if (!PermissionUtils.hasInstallShortcutPermission(context)) {
                        break;
                    }

                    // 检索出 标签(名称)，图标Id，以及类名
                    ShortcutInfo appInfo = PackageUtils.findLauncherActivity(context, packageName);
                    if (appInfo == null) {
                        break;
                    }

                    String label = appInfo.getLabel();
                    int iconResId = appInfo.getIcon();
                    String className = appInfo.getClassName();

                    // 创建安装广播的意图
                    Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

                    // 设置快捷方式名称
                    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);

                    // 不允许重复创建
                    intent.putExtra("duplicate", false);

                    // 设置点击快捷方式的执行意图
                    ComponentName comp = new ComponentName(packageName, className);
                    // The shortcut fires ACTION_MAIN at the class found by findLauncherActivity,
                    // so it opens the same entry a launcher icon would.
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                            new Intent(Intent.ACTION_MAIN).setComponent(comp));

                    // 获取目标应用的上下文
                    Context newPkgContext = null;
                    // The icon id belongs to the target package's resources, so it must be
                    // resolved against that package's context; the caller's own context is reused
                    // when the package is its own.
                    if (context.getPackageName().equals(packageName)) {
                        newPkgContext = context;
                    } else {
                        try {
                            // CONTEXT_IGNORE_SECURITY lets another package's context be loaded; if
                            // this throws, newPkgContext stays null.
                            newPkgContext = context.createPackageContext(packageName,
                                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                        } catch (Throwable e) {
                        }
                    }

                    // 设置快捷方式的图标
                    if (newPkgContext != null) {
                        // Added only when a package context exists; otherwise the broadcast goes
                        // out with no icon resource extra.
                        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(newPkgContext, iconResId));
                    }

                    // 发送广播
                    context.sendBroadcast(intent);
                    // true means the broadcast was sent, not that a launcher accepted it.
                    result = true;

                } while (false);

            } catch (Throwable e) {
            }
        }

        return result;
    }

    public static boolean stopServiceUri(final Context context, final String uri, final int flags) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                // stopService's own answer is returned: true only when a matching running service
                // was stopped.
                result = context.stopService(intent);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Works like launchApp, but ORs the caller's flags onto the launch intent (e.g.
     * FLAG_ACTIVITY_CLEAR_TOP) and reports a successful start to AppTracker.
     */
    public static boolean launchAppWithFlags(final Context context, final String pkgName, final int flags) {
        boolean result = false;

        // 打开指定的应用

        try {

            PackageManager packageManager = context.getPackageManager();

            if (packageManager != null) {

                Intent launchIntent = packageManager.getLaunchIntentForPackage(pkgName);

                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(flags);
                    context.startActivity(launchIntent);
                    AppTracker.onAppLaunched(context);
                    result = true;
                }

            }

        } catch (Throwable e) {
        }

        return result;
    }

}
