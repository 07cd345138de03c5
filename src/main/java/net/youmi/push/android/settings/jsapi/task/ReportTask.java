/*
 * Queues a report that a page asks for. Every parameter is optional, with null or 0 defaults, so
 * once a host and context exist a JsCallbackTask is always built and started on its own thread,
 * and the reply is status 0. Only a null host or context gives status 3, and a throwable leaves
 * the reply null.
 */
package net.youmi.push.android.settings.jsapi.task;

import android.content.Context;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.JsCallbackTask;
import net.youmi.push.android.settings.response.ExtraParamJsonResponse;

import org.json.JSONObject;

/**
 * 上报的任务
 * 
 * (a) : ( 可选 String ) 广告内容
 * 
 * (b) : ( 可选 int ) 是否wifi环境下才下载，1为是
 * 
 * (c) : ( 可选 String ) 上报字段
 * 
 * (d) : ( 可选 int ) 广播的flag
 * 
 * (e) : ( 可选 int ) 事件类型
 * 
 * (f) : ( 可选 String ) 对于本条广告的唯一标示
 * 
 * (g) : ( 可选 long ) 延时（秒）
 * 
 * 所有非错误返回均无意义
 * 
 */
public class ReportTask extends ExtraParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			if (actionHost == null) {
				json = buildErrorJson(3);
			} else {
				Context context = actionHost.getApplicationContext();
				if (context == null) {
					json = buildErrorJson(3);
				} else {
					String adContent = JsonUtil.getString(param, "a", null);
					int wifiOnly = JsonUtil.getInt(param, "b", 0);
					String reportData = JsonUtil.getString(param, "c", null);
					int broadFlags = JsonUtil.getInt(param, "d", 0);
					int type = JsonUtil.getInt(param, "e", 0);
					String adId = JsonUtil.getString(param, "f", null);
					long delaySeconds = JsonUtil.getLong(param, "g", 0);
					JsCallbackTask task = null;
					// A positive delay in seconds becomes milliseconds, e.g. 3 gives 3000;
					// otherwise the task gets no delay argument.
					if (delaySeconds > 0) {
						task = new JsCallbackTask(context, reportData, adContent, broadFlags, type, adId, wifiOnly, delaySeconds * 1000);
					} else {
						task = new JsCallbackTask(context, reportData, adContent, broadFlags, type, adId, wifiOnly);
					}

					// Nothing waits for the thread, so the outcome of the report is not reflected
					// in the reply.
					Thread thread = new Thread(task);
					thread.start();

					json = buildErrorJson(0);
				}
			}

		} catch (Throwable e) {
		}
		return json;
	}

}
