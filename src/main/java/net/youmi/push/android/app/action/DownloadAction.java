/*
 * Script action that starts a background download and install of the file at URL a, with optional
 * package b, MD5 c and size d, and replies at once.
 */
package net.youmi.push.android.app.action;

import android.content.Context;

import net.youmi.push.android.install.AppDownloadTask;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 下载并安装应用
 * 
 * (a) : ( 必须 String ) 下载url
 * 
 * (b) : ( 可选 String ) 包名
 * 
 * (c) : ( 可选 String ) 文件的MD5
 * 
 * (d) : ( 可选 long ) 文件大小
 * 
 * 所有非错误返回均无意义
 */
public class DownloadAction extends ParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			Context context = actionHost == null ? null : actionHost.getApplicationContext();
			if (context == null) {
				return buildErrorJson(3);
			}
			String url = JsonUtil.getString(param, "a", null);
			if (url == null) {
				return buildErrorJson(2);
			}
			// The reply does not wait for the download, so code 0 only means the thread was
			// started; a missing size becomes 0.
			new Thread(new AppDownloadTask(context, url, JsonUtil.getString(param, "c", null),
					JsonUtil.getLong(param, "d", 0), JsonUtil.getString(param, "b", null))).start();
			json = buildErrorJson(0);
		} catch (Throwable e) {
		}
		return json;
	}
}
