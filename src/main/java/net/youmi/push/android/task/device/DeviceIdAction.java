/*
 * Replies to a page with the device's ANDROID_ID in d and code 0, or code 3 when there is no
 * context or no ID.
 */
package net.youmi.push.android.task.device;

import android.content.Context;
import android.provider.Settings;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.settings.response.JsonResponse;

import org.json.JSONObject;

/**
 * 向页面返回设备标识
 * 
 * 返回 d : ANDROID_ID
 */
public class DeviceIdAction extends JsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost) {
		JSONObject json = null;
		try {
			Context context = actionHost == null ? null : actionHost.getApplicationContext();
			if (context == null) {
				return buildErrorJson(3);
			}
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null) {
				return buildErrorJson(3);
			}
			json = buildErrorJson(0);
			json.put("d", id);
		} catch (Throwable e) {
		}
		// An exception after the checks leaves json null, and null is returned.
		return json;
	}
}
