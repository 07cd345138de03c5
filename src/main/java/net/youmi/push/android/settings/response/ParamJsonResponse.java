/*
 * Handler base that requires a JSON argument string with an object under "a" and hands that object
 * to buildResponse. A null argument string, a null parse result or a missing "a" answers {"c":2},
 * and a throw answers {"c":3}.
 */
package net.youmi.push.android.settings.response;

import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.bridge.ActionHost;

import org.json.JSONObject;

public abstract class ParamJsonResponse extends BaseResponse {

	@Override
	public String execute(ActionHost actionHost, String args) {
		String json = null;
		try {
			if (args == null) {
				json = BaseResponse.errorJsonString(2);
			} else {
				JSONObject arguments = JsonUtil.parse(args);
				if (arguments == null) {
					json = BaseResponse.errorJsonString(2);
				} else {
					// Only the "a" entry is passed on; other top-level keys are ignored.
					JSONObject param = JsonUtil.getJSONObject(arguments, "a", null);
					if (param == null) {
						json = BaseResponse
								.errorJsonString(2);
					} else {
						JSONObject obj = buildResponse(actionHost, param);
						json = BaseResponse.toJsonString(obj);
					}
				}
			}

		} catch (Throwable e) {
			json = BaseResponse.errorJsonString(3);
		}
		return json;
	}

	/**
	 * Receives the "a" object, which is never null here. Returning null yields {"c":3}.
	 */
	protected abstract JSONObject buildResponse(ActionHost actionHost,
			JSONObject arguments);
}
