/*
 * Asks the host to reload its page, replying status 0 on success and 3 when the reload fails or
 * there is no host; a throwable gives null.
 */
package net.youmi.push.android.settings.jsapi.ui;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.settings.response.JsonResponse;

import org.json.JSONObject;

public class ReloadPage extends JsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost) {
		JSONObject json = null;
		try {
			if (actionHost == null) {
				json = buildErrorJson(3);
			} else {
				json = buildErrorJson(actionHost.reloadPage() ? 0
						: 3);
			}

		} catch (Throwable e) {
		}
		return json;
	}

}
