/*
 * Provides JSON helpers for handlers: turning a result object into its string form, and building
 * error replies that hold only a code under "c". toJsonString falls back to code 3 when the object
 * is null or serializing fails.
 */
package net.youmi.push.android.settings.response;

import org.json.JSONObject;

public abstract class BaseResponse implements Response {

	/**
	 * Package-private; used by the execute implementations in this package.
	 */
	static String toJsonString(JSONObject obj) {
		String result = null;
		try {
			if (obj != null) {
				result = obj.toString();
			} else {
				result = BaseResponse.errorJsonString(3);
			}
		} catch (Throwable e) {
			result = BaseResponse.errorJsonString(3);
		}
		return result;
	}

	/**
	 * Returns null if put throws, which errorJsonString then turns into an empty string.
	 */
	public static JSONObject buildErrorJson(int code) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("c", code);
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}

	/**
	 * 生成只含错误码的 JSON 字符串，如 {"c":3}。
	 * 本包中使用的错误码：2 参数错误，3 处理异常，4 没有对应的处理模块。
	 */
	public static String errorJsonString(int code) {
		String json = "";
		try {
			JSONObject obj = BaseResponse.buildErrorJson(code);
			if (obj != null) {
				json = obj.toString();
			}
		} catch (Throwable e) {
		}
		return json;
	}

}
