/*
 * Script action that runs the install session check for the Base64 package name in field a. It
 * replies 0 when the check returns true and 3 otherwise, 2 when a is missing, and 3 when there is
 * no context.
 */
package net.youmi.push.android.app.action;

import android.content.Context;

import net.youmi.push.android.install.AppInstallSessionTask;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 检查应用的安装会话（异步）
 * 
 * (a) : ( 必须 String ) 包名（base64编码）
 * 
 * 所有非错误返回均无意义
 */
public class CheckAppAction extends ParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			Context context = actionHost == null ? null : actionHost.getApplicationContext();
			if (context == null) {
				return buildErrorJson(3);
			}
			String pn = JsonUtil.getString(param, "a", null);
			if (pn == null) {
				return buildErrorJson(2);
			}
			json = buildErrorJson(AppInstallSessionTask.checkInstalled(context, pn) ? 0 : 3);
		} catch (Throwable e) {
		}
		return json;
	}
}
