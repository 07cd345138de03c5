/*
 * Script action that reports whether a running process has exactly the package name in field a. It
 * replies code 0 with d set to 1 or 0, code 2 when a is missing and code 3 when there is no
 * context.
 */
package net.youmi.push.android.app.action;

import android.content.Context;

import android.app.ActivityManager;

import java.util.List;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 应用是否有进程在运行
 * 
 * (a) : ( 必须 String ) 包名
 * 
 * 返回 d : 1 运行中，0 未运行
 */
public class CheckRunningAction extends ParamJsonResponse {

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
			int running = 0;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			// A null process list counts as not running.
			for (int i = 0; processes != null && i < processes.size(); i++) {
				// Compares the full process name, so a process named pkg:remote does not match
				// pkg.
				if (pn.equals(processes.get(i).processName)) {
					running = 1;
				}
			}
			json = buildErrorJson(0);
			json.put("d", running);
		} catch (Throwable e) {
		}
		return json;
	}
}
