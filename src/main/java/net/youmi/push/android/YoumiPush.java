/*
 * Entry point for the push SDK. It saves the app id, secret and test-mode flag to private
 * SharedPreferences, starts a thread running PushServiceRunnable, and schedules YoumiService
 * through setPollAlarm. startYoumiPush rejects a null context or an empty id or secret. It then
 * only logs missing permissions or manifest components and continues. The getters read from
 * preferences rather than the static fields, so they return saved values without startYoumiPush
 * having run. Startup, test mode and boot differ only in the delay passed to setPollAlarm, and
 * update runs an AppUpdateLoader with the caller's listener or a default one.
 */
package net.youmi.push.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.youmi.push.android.app.dev.update.AppUpdateLoader;
import net.youmi.push.android.log.DebugLog;
import net.youmi.push.android.common.utils.PermissionUtils;

public class YoumiPush {
	private static String appId;
	private static String appSecret;
	private static boolean testMode;
	public static final String SDKVERSION = "1.4";
	public static final String TAG = "YoumiPush";
	public static final int P = 3;
	// 私有键值对
	public static final String YOUMI_PUSH_CONFIG = "r9gu4t6g2";
	public static final String YOUMI_APPID = "appId";
	public static final String YOUMI_SECRET = "appSec";
	public static final String YOUMI_TESTMODE = "testMode";

	/**
	 * Set by saveAndStart before saveConfig runs, because saveConfig reads preferences through
	 * this context.
	 */
	static Context appContext;
	public static final int PROTOCOLVERSION = 1;

	private static void startPushThread() {
		Thread pushThread = new Thread(new PushServiceRunnable());
		pushThread.start();
	}

	static boolean isTestMode(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(YOUMI_PUSH_CONFIG, Context.MODE_PRIVATE);
		// Returns false when nothing has been saved; getAppId and getAppSecret return "" in that
		// case.
		return preferences.getBoolean(YOUMI_TESTMODE, false);
	}

	public static String getAppId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(YOUMI_PUSH_CONFIG, Context.MODE_PRIVATE);
		return preferences.getString(YOUMI_APPID, "");
	}

	static String getAppSecret(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(YOUMI_PUSH_CONFIG, Context.MODE_PRIVATE);
		return preferences.getString(YOUMI_SECRET, "");
	}

	private static void saveConfig(String appId, String appSecret, boolean testMode) {
		SharedPreferences preferences = appContext.getSharedPreferences(YOUMI_PUSH_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(YOUMI_APPID, appId);
		editor.putString(YOUMI_SECRET, appSecret);
		editor.putBoolean(YOUMI_TESTMODE, testMode);
		// commit writes synchronously, so the values are stored before the push thread and the
		// alarm start.
		editor.commit();
	}

	private static void checkPermissions(Context context) {
		// Each failed check below is only logged, and startup continues whatever the outcome.
		if (!PermissionUtils.hasInternetPermission(context)) {
			Log.e(TAG, "Permission android.permission.INTERNET is required!");
		}
		if (!PermissionUtils.hasNetworkStatePermission(context)) {
			Log.e(TAG, "Permission android.permission.ACCESS_NETWORK_STATE is required!");
		}
		if (!PermissionUtils.hasPhoneStatePermission(context)) {
			Log.e(TAG, "Permission android.permission.READ_PHONE_STATE is required!");
		}
		if (!PermissionUtils.hasWifiStatePermission(context)) {
			Log.e(TAG, "Permission android.permission.ACCESS_WIFI_STATE is required!");
		}

		if (!PermissionUtils.hasCoarseLocationPermission(context)) {
			Log.e(TAG, "Permission android.permission.ACCESS_COARSE_LOCATION is required!");
		}

		if (!PermissionUtils.hasFineLocationPermission(context)) {
			Log.e(TAG, "Permission android.permission.ACCESS_FINE_LOCATION is required!");
		}
		// 判断外部存储读写权限
		if (!PermissionUtils.canWriteExternalStorage(context)) {
			Log.e(TAG, "Permission android.permission.WRITE_EXTERNAL_STORAGE is required!");
		}
		if (!PermissionUtils.isActivityDeclared(context)) {
			Log.e(TAG, "Activity net.youmi.push.android.YoumiActivity is required!");
		}
		if (!PermissionUtils.isReceiverDeclared(context)) {
			Log.e(TAG, "Receiver net.youmi.push.android.YoumiReceiver is required!");
		}
		if (!PermissionUtils.isServiceDeclared(context)) {
			Log.e(TAG, "Service net.youmi.push.android.YoumiService is required!");
		}
	}

	private static void saveAndStart(Context context, String appId, String appSecret, boolean testMode) {
		// This must come before saveConfig, which reads appContext.
		YoumiPush.appContext = context;
		// The static fields and the saved config hold the same trimmed values.
		YoumiPush.appId = appId.trim();
		YoumiPush.appSecret = appSecret.trim();
		YoumiPush.testMode = testMode;
		saveConfig(YoumiPush.appId, YoumiPush.appSecret, testMode);

		logConfig();

		startPushThread();

		// Test mode passes 10000L to setPollAlarm. Normal start passes 30 * 60 * 1000 = 1,800,000
		// through startPushService, and the boot path passes 30 * 1000 = 30,000.
		if (testMode) {
			YoumiService.setPollAlarm(context, 10000L);
		} else {
			startPushService(context);
		}
	}

	private static void logConfig() {
		Log.i(YoumiPush.TAG, "**********");
		// The secret is masked, and only asterisks are logged.
		Log.i(YoumiPush.TAG, "YOUMIPUSH SDK Version:" + SDKVERSION + " appId:" + appId + " appSerect:******" + " 运行模式：" + (testMode ? "测试模式" : "正常模式"));
		Log.i(YoumiPush.TAG, "**********");
	}

	public static void startYoumiPush(Context context, String appId, String appSecret, boolean testMode) {
		if (context == null) {
			Log.e(YoumiPush.TAG, "Context is null!");
			return;
		} else if (appId == null || appId.equals("") || appSecret == null || appSecret.equals("")) {
			Log.e(YoumiPush.TAG, "appId or appSecret is null");
			return;
		}
		// 检查权限
		checkPermissions(context);

		saveAndStart(context, appId, appSecret, testMode);
	}

	protected static void rebootPushService(Context context) {
		DebugLog.debug("reboot启动后台push服务进程");

		YoumiService.setPollAlarm(context, 30 * 1000);
	}

	protected static void startPushService(Context context) {
		DebugLog.debug("启动后台push服务进程");

		YoumiService.setPollAlarm(context, 30 * 60 * 1000);
	}

	public static void update(Context mContext) {
		update(mContext, null);
	}
	
	public static void update(Context mContext, YoumiUpdateListener listener) {
		// A null listener is replaced by a DefaultUpdateListener bound to the same context.
		if(listener == null){
			new AppUpdateLoader(mContext, new DefaultUpdateListener(mContext)).execute();
		}else{
			new AppUpdateLoader(mContext, listener).execute();
		}
	}

}
