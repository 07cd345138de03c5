/*
 * Script action that looks up the installed package in field a and replies code 0, with d holding
 * versionCode as a and versionName as b. An uninstalled package and a missing context both give
 * code 3, and a missing a gives code 2.
 */
package net.youmi.push.android.app.action;

import android.content.Context;

import android.content.pm.PackageInfo;

import net.youmi.push.android.common.utils.PackageUtils;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 已安装应用的版本
 * 
 * (a) : ( 必须 String ) 包名
 * 
 * 返回 d : { a : versionCode, b : versionName }，未安装为 3
 */
public class PackageVersionAction extends ParamJsonResponse {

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
			PackageInfo info = PackageUtils.getPackageInfo(context, pn);
			if (info == null) {
				return buildErrorJson(3);
			}
			// The nested object is built before json exists, so a put failure here returns null
			// rather than a partial reply.
			JSONObject version = new JSONObject();
			version.put("a", info.versionCode);
			version.put("b", info.versionName);
			json = buildErrorJson(0);
			json.put("d", version);
		} catch (Throwable e) {
		}
		return json;
	}
}
