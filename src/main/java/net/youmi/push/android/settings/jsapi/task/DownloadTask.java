/*
 * Starts a download that a page asks for. It checks the host and context, reads an id, URL and
 * save path from the parameters, builds a JsCacheTask and runs it on a new thread. The reply is
 * status 0 once the thread starts, 2 when a required field is missing, or 3 when there is no host
 * or context. The download's own outcome never reaches the reply.
 */
package net.youmi.push.android.settings.jsapi.task;

import android.content.Context;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.JsCacheTask;
import net.youmi.push.android.settings.response.ExtraParamJsonResponse;

import org.json.JSONObject;

/**
 * 下载文件的任务
 * 
 * (a) : ( 必须 String ) 唯一标示
 * 
 * (b) : ( 可选 int ) 是否wifi环境下才下载，1为是
 * 
 * (c) : ( 必须 String ) 下载url (d) : ( 必须 String ) 保存路径
 * 
 * (e) : ( 可选 long ) 下载延时（秒）
 * 
 * 所有非错误返回均无意义
 * 
 */
public class DownloadTask extends ExtraParamJsonResponse {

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
					String jsonId = JsonUtil.getString(param, "a", null);
					if (jsonId == null) {
						json = buildErrorJson(2);
					} else {

						// The wifi flag defaults to 0 and is passed to the task without checking.
						int wifiOnly = JsonUtil.getInt(param, "b", 0);

						String jsonUrl = JsonUtil.getString(param, "c", null);
						if (jsonUrl == null) {
							json = buildErrorJson(2);
						} else {

							String jsonSavePath = JsonUtil.getString(param, "d", null);
							if (jsonSavePath == null) {
								json = buildErrorJson(2);
							} else {
								long delaySeconds = JsonUtil.getLong(param, "e", 0);
								JsCacheTask task = null;
								// The delay is given in seconds and turned into milliseconds, e.g.
								// 5 becomes 5000; zero or a negative value uses the constructor
								// without a delay.
								if (delaySeconds > 0) {
									task = new JsCacheTask(context, jsonSavePath, jsonId, jsonUrl, wifiOnly, delaySeconds * 1000);
								} else {
									task = new JsCacheTask(context, jsonSavePath, jsonId, jsonUrl, wifiOnly);
								}

								Thread thread = new Thread(task);
								thread.start();

								json = buildErrorJson(0);
							}
						}

					}
				}
			}

		} catch (Throwable e) {
		}
		return json;
	}

}
