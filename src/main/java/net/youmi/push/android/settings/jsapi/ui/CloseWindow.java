/*
 * Asks the host to close its current window, replying status 0 when it reports success and 3 when
 * it fails or there is no host.
 */
package net.youmi.push.android.settings.jsapi.ui;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.settings.response.JsonResponse;

import org.json.JSONObject;

public class CloseWindow extends JsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost) {
		return buildErrorJson((actionHost != null && actionHost
				.closeCurrentWindow()) ? 0
				: 3);
	}

}
