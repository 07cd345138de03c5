/*
 * Posts and cancels status-bar notifications whose id is 10000 plus a caller-given type, so both
 * methods address the same notification for one type. showNotification sets lights, optional sound
 * and vibration, and a tap action that starts a service. It uses a custom layout when a bitmap and
 * the named layout resources exist, and otherwise falls back to the standard title and text view.
 * Errors are logged through DebugLog, not thrown.
 */
package net.youmi.push.android.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.sql.Date;
import java.text.SimpleDateFormat;

import net.youmi.push.android.log.DebugLog;

public class NotificationHelper {

    public static void cancelNotification(final Context context, final int notifyType) {
        try {
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Example: notifyType 3 cancels id 10003, the id showNotification used for that type.
            notificationManager.cancel(10000 + notifyType);
        } catch (Throwable e) {
        	DebugLog.debugThrowable(e);
        }
    }

    public static boolean showNotification(final Context context, final Bitmap iconBitmap, final int icon, final String tickerText, final String title, final String text,
            final long when, final int flags, final Intent appIntent, final int sound, final int vibrate,
            final int notifyType) {
        boolean result = false;

        long time = when;
        // A when of 0 or less means "now".
        if (time <= 0) {
            time = System.currentTimeMillis();
        }

        try {
            DebugLog.debug("intent is not null");
            // appIntent must be non-null: toURI on null throws, and the catch turns that into
            // false.
            DebugLog.debug(appIntent.toURI().toString());

            // Tapping starts appIntent as a service. Using notifyType as the request code keeps
            // one PendingIntent per type, and FLAG_UPDATE_CURRENT replaces an existing one's
            // extras with appIntent's.
            PendingIntent contentIntent = PendingIntent.getService(context,
                    notifyType,
                    appIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification();

            notification.tickerText = tickerText;
            // The small icon is the application's own icon from its ApplicationInfo.
            notification.icon = context.getApplicationInfo().icon;
            notification.when = time;

            DebugLog.debug("notification when!!!!!!!!!" + time);

            notification.flags = flags;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            // Vibration needs both vibrate == 1 and the VIBRATE permission; sound needs only sound
            // == 1.
            if (PermissionUtils.hasVibratePermission(context) && vibrate == 1) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (sound == 1) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            if (iconBitmap != null) {
                DebugLog.debug("bitmap is not null");
                String packageName = context.getPackageName();
                try {
                    // The layout and view ids are looked up by name in the host app's resources;
                    // getIdentifier returns 0 for a name that is not found.
                    int layoutId = context.getResources().getIdentifier("youmipush", "layout",
                            packageName);
                    int iconId = context.getResources().getIdentifier("youmi_icon", "id",
                            packageName);
                    int titleId = context.getResources().getIdentifier("youmi_title", "id",
                            packageName);
                    int timeId = context.getResources().getIdentifier("youmi_time", "id",
                            packageName);
                    int textId = context.getResources().getIdentifier("youmi_content", "id",
                            packageName);

                    if (layoutId == 0 || iconId == 0
                            || titleId == 0 || textId == 0) {
                        // Throwing here sends control to the catch below, which falls back to the
                        // standard layout.
                        throw new Exception();
                    }

                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

                    // Example: a time of 14:05 local shows as "14:05".
                    CharSequence timeText = formatter.format(new Date(time));

                    notification.contentView = new RemoteViews(packageName, layoutId);
                    notification.contentView.setImageViewBitmap(iconId, iconBitmap);
                    notification.contentView.setTextViewText(titleId, title);
                    notification.contentView.setTextViewText(textId, text);
                    notification.contentView.setTextViewText(timeId, timeText);
                    notification.contentIntent = contentIntent;
                } catch (Throwable e) {
                	DebugLog.debugThrowable(e);
                    // Fallback: the standard notification layout with title, text and the same tap
                    // action.
                    notification.setLatestEventInfo(context, title, text, contentIntent);
                }
            } else {
                DebugLog.debug("bitmap is null");
                notification.setLatestEventInfo(context, title, text, contentIntent);
            }
            // Posting with an id that is already shown replaces that notification.
            notificationManager.notify(10000 + notifyType, notification);
            result = true;
        } catch (Throwable e) {
        	DebugLog.debugThrowable(e);
            result = false;
        }

        return result;
    }
}
