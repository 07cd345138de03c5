/*
 * Answers a page's request for one stored value, keyed by type, subtype and optional extra, from
 * CacheHelper. Replies use buildErrorJson codes: 0 with the value in d, 2 for a missing or
 * negative type or subtype, and 3 when there is no context or no value.
 */
package net.youmi.push.android.settings.response.collect;

import android.content.Context;

import net.youmi.push.android.settings.CacheHelper;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 读出加密缓存中的一个字段
 * 
 * (a) : ( 必须 int ) 类型
 * 
 * (b) : ( 必须 int ) 子类型
 * 
 * (c) : ( 可选 String ) 附加参数
 * 
 * 返回 d : 值，没有值为 3
 */
public class FieldCheckAction extends ParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			Context context = actionHost == null ? null : actionHost.getApplicationContext();
			if (context == null) {
				return buildErrorJson(3);
			}
			int type = JsonUtil.getInt(param, "a", -1);
			int subType = JsonUtil.getInt(param, "b", -1);
			// Both default to -1, so a missing or non-numeric a or b is rejected in the same way
			// as a negative one.
			if (type < 0 || subType < 0) {
				return buildErrorJson(2);
			}
			String value = CacheHelper.readCache(context, type, subType, JsonUtil.getString(param, "c", null));
			if (value == null) {
				return buildErrorJson(3);
			}
			json = buildErrorJson(0);
			json.put("d", value);
		} catch (Throwable e) {
		}
		// An exception while building leaves json null, and null is returned.
		return json;
	}
}
