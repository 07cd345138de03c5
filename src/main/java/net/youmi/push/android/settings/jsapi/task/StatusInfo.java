/*
 * Reports connectivity and permission state to a page: whether the network is connected, its type
 * name, and whether the internet, network-state and wifi-state permissions are held. Each boolean
 * is sent as 1 or 0, under keys "a" to "e" inside "d".
 */
package net.youmi.push.android.settings.jsapi.task;

import android.content.Context;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.utils.PermissionUtils;
import net.youmi.push.android.http.NetworkChecker;
import net.youmi.push.android.http.NetworkTypeUtil;
import net.youmi.push.android.settings.response.JsonResponse;

import org.json.JSONObject;

/**
 * 向页面返回网络状态及权限信息，布尔值以 1/0 表示
 */
public class StatusInfo extends JsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost) {
		JSONObject response = null;
		try {
			// A null host throws here, and the catch below turns that into a null reply.
			Context context = actionHost.getApplicationContext();
			if (context == null) {
				response = buildErrorJson(3);
			} else {
				int isAvailable = NetworkChecker.isNetworkConnected(context) ? 1 : 0;
				String typename = NetworkTypeUtil.getNetworkType(context);

				int internet = PermissionUtils.hasInternetPermission(context) ? 1 : 0;
				int networkstate = PermissionUtils.hasNetworkStatePermission(context) ? 1 : 0;
				int wifistate = PermissionUtils.hasWifiStatePermission(context) ? 1 : 0;

				JSONObject statusInfo = new JSONObject();
				statusInfo.put("a", isAvailable);
				// The type name is stored as returned; a null name leaves key "b" absent, because
				// JSONObject.put removes a key when given null.
				statusInfo.put("b", typename);
				statusInfo.put("c", internet);
				statusInfo.put("d", networkstate);
				statusInfo.put("e", wifistate);

				response = buildErrorJson(0);
				response.put("d", statusInfo);
			}
		} catch (Throwable e) {
			response = null;
		}
		return response;
	}
}
