/*
 * Reads typed values from org.json objects without throwing. parse turns text into an object, or
 * null. Each getter first uses has to check that the key is present and not JSON null, and returns
 * the caller's default on any failure.
 */
package net.youmi.push.android.common.json;

import org.json.JSONObject;

/**
 * JSON 读取工具，对象为 null、键不存在或类型不符时返回默认值
 */
public class JsonUtil {

	public static JSONObject parse(String json) {
		try {
			if (json != null) {
				return new JSONObject(json);
			}
		} catch (Throwable e) {
		}
		return null;
	}

	private static boolean has(JSONObject json, String key) {
		// JSON null counts as missing, so {"a":null} gives the default rather than the text null.
		return json != null && key != null && json.has(key) && !json.isNull(key);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		try {
			if (has(json, key)) {
				// Any value type is accepted and returned as text, so the number 5 comes back as
				// "5".
				return json.get(key).toString();
			}
		} catch (Throwable e) {
		}
		return defaultValue;
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		try {
			if (has(json, key)) {
				// org.json coerces numeric strings, so "7" yields 7, while "x" throws and gives
				// the default.
				return json.getInt(key);
			}
		} catch (Throwable e) {
		}
		return defaultValue;
	}

	public static long getLong(JSONObject json, String key, long defaultValue) {
		try {
			if (has(json, key)) {
				return json.getLong(key);
			}
		} catch (Throwable e) {
		}
		return defaultValue;
	}

	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
		try {
			if (has(json, key)) {
				return json.getJSONObject(key);
			}
		} catch (Throwable e) {
		}
		return defaultValue;
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		try {
			if (has(json, key)) {
				return json.getBoolean(key);
			}
		} catch (Throwable e) {
		}
		return defaultValue;
	}
}
