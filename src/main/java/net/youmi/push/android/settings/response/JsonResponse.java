/*
 * Handler base for calls that take no arguments: execute ignores args, asks the subclass for a
 * JSON object and returns its string, and a null object or any throw becomes {"c":3}.
 */
package net.youmi.push.android.settings.response;

import net.youmi.push.android.bridge.ActionHost;

import org.json.JSONObject;

public abstract class JsonResponse extends BaseResponse {

	@Override
	public String execute(ActionHost actionHost, String args) {
		String json = null;
		try {
			JSONObject obj = buildResponse(actionHost);
			json = BaseResponse.toJsonString(obj);
		} catch (Throwable e) {
			json = BaseResponse.errorJsonString(3);
		}
		return json;
	}

	protected abstract JSONObject buildResponse(ActionHost actionHost);
}
