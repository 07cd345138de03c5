/*
 * Script action that tells whether the installed package in field a is older than versionCode b.
 * It replies code 0 with d set to 1 or 0.
 */
package net.youmi.push.android.app.action;

import android.content.Context;

import net.youmi.push.android.common.utils.PackageUtils;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 已安装的应用是否比给出的版本旧
 * 
 * (a) : ( 必须 String ) 包名
 * 
 * (b) : ( 必须 int ) versionCode
 * 
 * 返回 d : 1 已安装且较旧，否则 0
 */
public class CheckVersionAction extends ParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			Context context = actionHost == null ? null : actionHost.getApplicationContext();
			if (context == null) {
				return buildErrorJson(3);
			}
			String pn = JsonUtil.getString(param, "a", null);
			// A missing b reads as -1, and it is rejected with code 2 like any other negative
			// value; a b of 0 is accepted.
			int versionCode = JsonUtil.getInt(param, "b", -1);
			if (pn == null || versionCode < 0) {
				return buildErrorJson(2);
			}
			json = buildErrorJson(0);
			json.put("d", PackageUtils.isOlderVersion(context, pn, versionCode) ? 1 : 0);
		} catch (Throwable e) {
		}
		return json;
	}
}
