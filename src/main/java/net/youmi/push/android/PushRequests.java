/*
 * Talks to the push server whose base URL comes from the host manifest meta-data. poll fetches
 * messages, shows the unseen ones as notifications and remembers their ids in shared preferences.
 * requestAppEff reports an effect record on a background thread, and requestUpdate asks for the
 * host's latest version. Each request starts from the list built by params (app id, package name,
 * SDK and protocol version) and goes through post, which parses the JSON reply.
 */
package net.youmi.push.android;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.common.utils.NotificationHelper;
import net.youmi.push.android.http.HttpClientFactory;
import net.youmi.push.android.http.HttpUtil;
import net.youmi.push.android.log.DebugLog;

/**
 * 与push服务器的请求：取消息并显示为通知、发送效果记录。
 * 服务器地址由宿主应用在 manifest 的 meta-data（YOUMI_PUSH_SERVER）中给出。
 */
public class PushRequests {

	public static final String META_SERVER = "YOUMI_PUSH_SERVER";

	private static final String KEY_SHOWN = "shown";

	/**
	 * Returns null when the meta-data entry is absent or the lookup throws, which makes post skip
	 * the request.
	 */
	public static String getServer(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				return ai.metaData.getString(META_SERVER);
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Builds a new mutable list on each call, so callers can append their own fields without
	 * affecting one another.
	 */
	private static List params(Context context) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("aid", YoumiPush.getAppId(context)));
		params.add(new BasicNameValuePair("pn", context.getPackageName()));
		params.add(new BasicNameValuePair("sdk", YoumiPush.SDKVERSION));
		params.add(new BasicNameValuePair("pv", String.valueOf(YoumiPush.PROTOCOLVERSION)));
		return params;
	}

	/**
	 * 向服务器提交，返回结果 {"c":0,"d":...} 中的对象；失败返回 null
	 */
	public static JSONObject post(Context context, String path, List params) {
		// With no server configured nothing is sent, and callers treat the null result as failure.
		String server = getServer(context);
		if (server == null) {
			DebugLog.debug("no push server");
			return null;
		}
		// The path is appended to the base URL as is, e.g. a base ending in /api plus /push gives
		// /api/push.
		return JsonUtil.parse(HttpUtil.fetchStringWithParams(context, server + path, params));
	}

	/**
	 * 取一次消息，未显示过的消息显示为通知
	 * 
	 * @return 新显示的通知数
	 */
	public static int poll(Context context) {
		int shown = 0;
		try {
			List params = params(context);
			// Only poll sends the secret and the test flag; the other requests carry just the
			// common fields.
			params.add(new BasicNameValuePair("sec", YoumiPush.getAppSecret(context)));
			params.add(new BasicNameValuePair("test", YoumiPush.isTestMode(context) ? "1" : "0"));
			JSONObject result = post(context, "/push", params);
			// A reply counts only when its c field is 0; a missing c reads as -1 and fails.
			if (result == null || JsonUtil.getInt(result, "c", -1) != 0) {
				DebugLog.debug("poll failed: " + result);
				return shown;
			}
			JSONArray messages = result.optJSONArray("d");
			SharedPreferences preferences = context.getSharedPreferences(YoumiPush.YOUMI_PUSH_CONFIG, Context.MODE_PRIVATE);
			// Copies the stored set, because the set returned by getStringSet must not be modified
			// in place.
			Set<String> ids = new HashSet<String>(preferences.getStringSet(KEY_SHOWN, new HashSet<String>()));
			for (int i = 0; messages != null && i < messages.length(); i++) {
				JSONObject msg = messages.getJSONObject(i);
				String id = JsonUtil.getString(msg, "id", null);
				// An id is recorded only if its notification was shown, so a failed show is
				// retried on the next poll; messages without an id are skipped.
				if (id != null && !ids.contains(id) && show(context, msg)) {
					ids.add(id);
					shown++;
				}
			}
			// The set is written back even when nothing new was shown, and entries are only ever
			// added.
			preferences.edit().putStringSet(KEY_SHOWN, ids).commit();
		} catch (Throwable e) {
			DebugLog.debugThrowable(e);
		}
		return shown;
	}

	/**
	 * The click intent routes back to the service as ACTION_CLICK with the whole message JSON, so
	 * onMessageClick can act on it later.
	 */
	private static boolean show(Context context, JSONObject msg) {
		Intent click = new Intent(context, LocalComponents.getServiceClass(context));
		click.putExtra("ACTION_TYPE", YoumiService.ACTION_CLICK);
		click.putExtra(YoumiService.KEY_MESSAGE, msg.toString());
		// The title doubles as the ticker when the message has no ticker.
		String title = JsonUtil.getString(msg, "title", "");
		// The id is read again as an int for the notification id, defaulting to 0, and
		// onMessageClick cancels by that same value.
		return NotificationHelper.showNotification(context, loadIcon(context, JsonUtil.getString(msg, "icon", null)), 0,
				JsonUtil.getString(msg, "ticker", title), title, JsonUtil.getString(msg, "text", ""), 0,
				Notification.FLAG_AUTO_CANCEL, click, JsonUtil.getInt(msg, "sound", 0), JsonUtil.getInt(msg, "vibrate", 0),
				JsonUtil.getInt(msg, "id", 0));
	}

	/**
	 * Downloads and decodes the icon on the caller's thread. Any failure yields null, and the
	 * finally block shuts the connection manager down in every case.
	 */
	private static Bitmap loadIcon(Context context, String url) {
		if (url == null) {
			return null;
		}
		DefaultHttpClient client = HttpClientFactory.createHttpClient(context);
		try {
			byte[] data = EntityUtils.toByteArray(client.execute(new HttpGet(url)).getEntity());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Throwable e) {
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 在新线程中发送应用的效果记录（如 4：安装）
	 */
	public static void requestAppEff(final Context context, String pn, int appCode, String extra, int type) {
		// The list is built on the calling thread and only read afterwards by the new thread.
		final List params = params(context);
		params.add(new BasicNameValuePair("app", pn));
		params.add(new BasicNameValuePair("code", String.valueOf(appCode)));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		if (extra != null) {
			params.add(new BasicNameValuePair("extra", extra));
		}
		// The reply is only logged, so the caller never learns whether the record was accepted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = post(context, "/eff", params);
				DebugLog.debug("eff: " + result);
			}
		}).start();
	}

	/**
	 * 向服务器查询宿主应用的最新版本
	 */
	public static JSONObject requestUpdate(Context context, int versionCode) {
		// vc carries the running version code; the caller decides whether the reply is newer.
		List params = params(context);
		params.add(new BasicNameValuePair("vc", String.valueOf(versionCode)));
		return post(context, "/update", params);
	}
}
