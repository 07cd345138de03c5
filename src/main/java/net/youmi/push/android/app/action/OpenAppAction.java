/*
 * Script action that launches the package in field a with optional launch flags b. It replies 0 on
 * success, 3 when the launcher reports failure or there is no context, and 2 when a is missing.
 */
package net.youmi.push.android.app.action;

import android.content.Context;

import net.youmi.push.android.common.utils.ActivityLauncher;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 打开应用
 * 
 * (a) : ( 必须 String ) 包名
 * 
 * (b) : ( 可选 int ) 启动的 flag
 * 
 * 打不开为 3
 */
public class OpenAppAction extends ParamJsonResponse {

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
			// A missing b means no extra launch flags.
			int flags = JsonUtil.getInt(param, "b", 0);
			json = buildErrorJson(ActivityLauncher.launchAppWithFlags(context, pn, flags) ? 0 : 3);
		} catch (Throwable e) {
		}
		return json;
	}
}
