/*
 * Background service started by a repeating alarm, by notification clicks and by install events.
 * Install events run the install session check directly. Clicks and polls run on a new thread,
 * which stops the service for its own start id when done. setPollAlarm registers the repeating
 * start, and onMessageClick either downloads an app or opens a page in the SDK's activity.
 */
package net.youmi.push.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.common.utils.NotificationHelper;
import net.youmi.push.android.install.AppDownloadTask;
import net.youmi.push.android.install.AppInstallSessionTask;
import net.youmi.push.android.log.DebugLog;
import net.youmi.push.android.util.text.Base64Helper;

/**
 * 后台push服务：定时取消息、网络恢复时取消息、处理安装广播和通知的点击
 */
public class YoumiService extends Service {

	static final String ACTION_CLICK = "ACTION_CLICK";

	static final String KEY_MESSAGE = "MSG";

	/**
	 * 设置重复的闹钟，每 interval 毫秒启动一次服务
	 */
	public static void setPollAlarm(Context context, long interval) {
		try {
			// Uses the same intent and request code 0 each time, so with FLAG_UPDATE_CURRENT a new
			// call replaces the earlier alarm instead of adding a second one.
			Intent intent = new Intent(context, LocalComponents.getServiceClass(context));
			PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// The first start is one interval from now, e.g. an interval of 3600000 fires an hour
			// later and then hourly.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
			DebugLog.debug("poll alarm: " + interval);
		} catch (Throwable e) {
			DebugLog.debugThrowable(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		try {
			// A null intent or a missing type is treated as a poll.
			final String type = intent == null ? null : intent.getStringExtra("ACTION_TYPE");
			if ("ACTION_INSTALL".equals(type)) {
				String pn = intent.getStringExtra("PACKNAME");
				// The package name is Base64-encoded before the check, which is the same encoded
				// form that CheckAppAction receives.
				AppInstallSessionTask.checkInstalled(this, Base64Helper.encode(pn));
			} else {
				final Context context = getApplicationContext();
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (ACTION_CLICK.equals(type)) {
							onMessageClick(context, intent.getStringExtra(KEY_MESSAGE));
						} else {
							PushRequests.poll(context);
						}
						// Stopping by start id keeps the service running if a newer start arrived
						// in the meantime.
						stopSelf(startId);
					}
				}).start();
			}
		} catch (Throwable e) {
			DebugLog.debugThrowable(e);
		}
		// Not sticky, so the system does not recreate the service after killing it; the alarm
		// starts it again.
		return START_NOT_STICKY;
	}

	/**
	 * 点击通知：打开消息的网页（type 0），或下载安装消息的应用（type 1）
	 */
	static void onMessageClick(Context context, String text) {
		JSONObject msg = JsonUtil.parse(text);
		if (msg == null) {
			return;
		}
		// Cancels the notification by the same id it was shown with.
		NotificationHelper.cancelNotification(context, JsonUtil.getInt(msg, "id", 0));
		// With type 1 the download runs on the current thread, which is a background thread when
		// the call comes from onStartCommand; any other type opens a page.
		if (JsonUtil.getInt(msg, "type", 0) == 1) {
			new AppDownloadTask(context, JsonUtil.getString(msg, "url", null), JsonUtil.getString(msg, "md5", null),
					JsonUtil.getLong(msg, "size", 0), JsonUtil.getString(msg, "pn", null)).run();
		} else {
			Intent intent = new Intent(context, LocalComponents.getActivityClass(context));
			// NEW_TASK is required because the context here is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(YoumiActivity.KEY_URL, JsonUtil.getString(msg, "url", null));
			// Flags default to 7 when the message has none.
			intent.putExtra(YoumiActivity.KEY_FLAGS, JsonUtil.getInt(msg, "flags", 7));
			intent.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_CODE, JsonUtil.getString(msg, "js", null));
			intent.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_FILE_URL, JsonUtil.getString(msg, "jsf", null));
			context.startActivity(intent);
		}
	}
}
