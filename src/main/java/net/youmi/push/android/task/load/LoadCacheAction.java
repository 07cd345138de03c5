/*
 * Lets a page read the text that TextCache holds for a URL: code 0 with the text in d, 2 when a is
 * missing, and 3 when there is no context or no text.
 */
package net.youmi.push.android.task.load;

import android.content.Context;

import net.youmi.push.android.platform.TextCache;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;

import org.json.JSONObject;

/**
 * 读出网址在文本缓存中的内容（由下载文件的任务写入）
 * 
 * (a) : ( 必须 String ) url
 * 
 * 返回 d : 文本，没有缓存为 3
 */
public class LoadCacheAction extends ParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			Context context = actionHost == null ? null : actionHost.getApplicationContext();
			if (context == null) {
				return buildErrorJson(3);
			}
			String url = JsonUtil.getString(param, "a", null);
			if (url == null) {
				return buildErrorJson(2);
			}
			String text = TextCache.read(context, url);
			// Any null from TextCache, whatever the cause, is reported as 3.
			if (text == null) {
				return buildErrorJson(3);
			}
			json = buildErrorJson(0);
			json.put("d", text);
		} catch (Throwable e) {
		}
		return json;
	}
}
