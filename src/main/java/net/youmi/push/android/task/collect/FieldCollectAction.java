/*
 * Saves one value from the page into CacheHelper's store under type, subtype and optional extra,
 * with an optional lifetime. Replies 0 on success, 2 for a missing or negative a or b or a missing
 * d, and 3 when there is no context or the write fails.
 */
package net.youmi.push.android.task.collect;

import android.content.Context;

import net.youmi.push.android.settings.CacheHelper;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 在加密缓存中保存一个字段
 * 
 * (a) : ( 必须 int ) 类型
 * 
 * (b) : ( 必须 int ) 子类型
 * 
 * (c) : ( 可选 String ) 附加参数
 * 
 * (d) : ( 必须 String ) 值
 * 
 * (e) : ( 可选 long ) 有效时长（秒），不给出则不过期
 */
public class FieldCollectAction extends ParamJsonResponse {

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
			// d is read through getString, so a number or an object is stored as its text.
			String value = JsonUtil.getString(param, "d", null);
			if (type < 0 || subType < 0 || value == null) {
				return buildErrorJson(2);
			}
			// Seconds become milliseconds, so an e of 60 gives 60000; a missing e gives 0.
			long expire = JsonUtil.getLong(param, "e", 0) * 1000;
			json = buildErrorJson(CacheHelper.writeCache(context, type, subType, JsonUtil.getString(param, "c", null), value, expire) ? 0 : 3);
		} catch (Throwable e) {
		}
		return json;
	}
}
