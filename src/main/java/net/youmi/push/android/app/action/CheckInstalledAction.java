/*
 * Script action that says whether the package named in field a is installed. It replies code 0
 * with d set to 1 or 0, code 2 when a is missing and code 3 when there is no context.
 */
package net.youmi.push.android.app.action;

import android.content.Context;

import net.youmi.push.android.common.utils.PackageUtils;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 应用是否已安装
 * 
 * (a) : ( 必须 String ) 包名
 * 
 * 返回 d : 1 已安装，0 未安装
 */
public class CheckInstalledAction extends ParamJsonResponse {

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
			json = buildErrorJson(0);
			// If put throws, the code 0 object already built is returned without d.
			json.put("d", PackageUtils.isPackageInstalled(context, pn) ? 1 : 0);
		} catch (Throwable e) {
		}
		return json;
	}
}
