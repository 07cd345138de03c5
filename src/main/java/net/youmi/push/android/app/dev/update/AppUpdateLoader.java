/*
 * Checks off the UI thread whether the server offers a newer version of the host app, then reports
 * the outcome to the listener on the UI thread. doInBackground fills appInfo and downloadInfo only
 * when there is an update, and onPostExecute reads them only in that case. Any exception during
 * the check counts as failure.
 */
package net.youmi.push.android.app.dev.update;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import net.youmi.push.android.PushRequests;
import net.youmi.push.android.app.model.AppInfo;
import net.youmi.push.android.app.model.DownloadInfo;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.common.utils.PackageUtils;

/**
 * 向服务器查询宿主应用是否有新版本
 */
public class AppUpdateLoader extends AsyncTask<Void, Void, Integer> {

	/**
	 * Internal outcome codes passed from doInBackground to onPostExecute.
	 */
	private static final int RESULT_UPDATE = 0;
	private static final int RESULT_NO_UPDATE = 1;
	private static final int RESULT_FAILED = 2;

	private Context context;
	private Interface_Dev_App_UpdateLoader_Listener listener;
	private AppInfo appInfo;
	private DownloadInfo downloadInfo;

	public AppUpdateLoader(Context context, Interface_Dev_App_UpdateLoader_Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			String pn = context.getPackageName();
			int versionCode = context.getPackageManager().getPackageInfo(pn, 0).versionCode;
			JSONObject result = PushRequests.requestUpdate(context, versionCode);
			// A missing reply or a nonzero c counts as failure, not as no update.
			if (result == null || JsonUtil.getInt(result, "c", -1) != 0) {
				return RESULT_FAILED;
			}
			JSONObject d = JsonUtil.getJSONObject(result, "d", null);
			// A missing d, or a server vc that isOlderVersion does not report as newer than the
			// installed app, means no update.
			if (d == null || !PackageUtils.isOlderVersion(context, pn, JsonUtil.getInt(d, "vc", 0))) {
				return RESULT_NO_UPDATE;
			}
			downloadInfo = new DownloadInfo();
			downloadInfo.setUrl(JsonUtil.getString(d, "url", null));
			downloadInfo.setMd5(JsonUtil.getString(d, "md5", null));
			downloadInfo.setSize(JsonUtil.getInt(d, "size", 0));
			downloadInfo.setVersionCode(JsonUtil.getInt(d, "vc", 0));
			// Both info objects carry this same timestamp.
			downloadInfo.setUpdateTime(System.currentTimeMillis());
			appInfo = new AppInfo();
			appInfo.setVersionName(JsonUtil.getString(d, "vn", null));
			appInfo.setSize(downloadInfo.getSizeText());
			appInfo.setDescription(JsonUtil.getString(d, "desc", null));
			appInfo.setUpdateDate(JsonUtil.getString(d, "date", null));
			appInfo.setUpdateTime(downloadInfo.getUpdateTime());
			return RESULT_UPDATE;
		} catch (Throwable e) {
		}
		return RESULT_FAILED;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// With no listener the result is dropped.
		if (listener == null) {
			return;
		}
		// The Integer result is unboxed for the comparison, so == compares values.
		if (result == RESULT_UPDATE) {
			listener.onUpdateAvailable(appInfo, downloadInfo);
		} else if (result == RESULT_NO_UPDATE) {
			listener.onNoUpdate();
		} else {
			listener.onUpdateFailed();
		}
	}
}
