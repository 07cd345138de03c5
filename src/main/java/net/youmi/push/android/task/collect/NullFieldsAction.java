/*
 * Checks a list of field descriptors against CacheHelper's store and returns the descriptors that
 * have no stored value, unchanged. Replies 2 when a is not an array and 3 when there is no
 * context.
 */
package net.youmi.push.android.task.collect;

import android.content.Context;

import org.json.JSONArray;

import net.youmi.push.android.settings.CacheHelper;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 给出的字段中哪些没有值
 * 
 * (a) : ( 必须 JSONArray ) 字段，每项为 { a : 类型, b : 子类型, c : 附加参数 }
 * 
 * 返回 d : 没有值的字段（原样）
 */
public class NullFieldsAction extends ParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			Context context = actionHost == null ? null : actionHost.getApplicationContext();
			if (context == null) {
				return buildErrorJson(3);
			}
			JSONArray fields = param.optJSONArray("a");
			if (fields == null) {
				return buildErrorJson(2);
			}
			JSONArray empty = new JSONArray();
			for (int i = 0; i < fields.length(); i++) {
				JSONObject field = fields.optJSONObject(i);
				// Entries that are not objects are skipped. Here a missing a or b defaults to 0,
				// not -1 as in the single-field actions, so the field is looked up as type or
				// subtype 0.
				if (field != null && CacheHelper.readCache(context, JsonUtil.getInt(field, "a", 0),
						JsonUtil.getInt(field, "b", 0), JsonUtil.getString(field, "c", null)) == null) {
					empty.put(field);
				}
			}
			// An empty input array gives code 0 with an empty d.
			json = buildErrorJson(0);
			json.put("d", empty);
		} catch (Throwable e) {
		}
		return json;
	}
}
