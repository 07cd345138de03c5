/*
 * Handler base whose execute parses the argument string as a JSON object and passes its "a" object
 * to the subclass's buildResponse. A null argument string, a null parse result or a missing "a"
 * gives code 2, and a throw gives code 3. A null result from buildResponse becomes code 3 through
 * toJsonString.
 */
package net.youmi.push.android.settings.response;

import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.bridge.ActionHost;

import org.json.JSONObject;

public abstract class ExtraParamJsonResponse extends BaseResponse {

	@Override
	public String execute(ActionHost actionHost, String args) {
		String json = null;
		try {
			if (args == null) {
				json = BaseResponse.errorJsonString(2);
			} else {
				// Example: args {"a":{"x":1}} reaches buildResponse as {"x":1}, while args {"x":1}
				// gives {"c":2}.
				JSONObject arguments = JsonUtil.parse(args);
				if (arguments == null) {
					json = BaseResponse.errorJsonString(2);
				} else {

					String extraParam = JsonUtil.getString(arguments, "b", null);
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

	protected abstract JSONObject buildResponse(ActionHost actionHost,
			JSONObject arguments);
}
