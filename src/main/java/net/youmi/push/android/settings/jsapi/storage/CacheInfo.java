/*
 * Answers a page request with the app's cache directory path and two sizes from DataStorage,
 * nested under key "d" of a status-0 object. A missing host or context gives status 3, and any
 * throwable gives null.
 */
package net.youmi.push.android.settings.jsapi.storage;

import android.content.Context;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.utils.DataStorage;
import net.youmi.push.android.settings.response.JsonResponse;

import org.json.JSONObject;

/**
 * 向页面返回缓存信息
 * 
 * (a) : ( 可选 String ) 缓存目录
 * 
 * (b) : ( 可选 long ) 缓存空间总大小 ( 缓存的总大小 )
 * 
 * (c) : ( 可选 long ) 缓存空间可用大小 ( 缓存的可用大小 )
 * 
 */
public class CacheInfo extends JsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost) {
		JSONObject response = null;
		try {
			if (actionHost == null) {
				response = buildErrorJson(3);
			} else {
				Context context = actionHost.getApplicationContext();
				if (context == null) {
					response = buildErrorJson(3);
				} else {

					String path = context.getCacheDir().getAbsolutePath();
					long totalSize = DataStorage.getDataTotalSize();
					long availableSize = DataStorage.getDataAvailableSize(context);

					response = buildErrorJson(0);

					JSONObject cacheInfo = new JSONObject();
					// Only key "a" is skipped when the path is null; "b" and "c" are always
					// written.
					if (path != null) {
						cacheInfo.put("a", path);
					}
					cacheInfo.put("b", totalSize);
					cacheInfo.put("c", availableSize);

					response.put("d", cacheInfo);
				}
			}

		} catch (Throwable e) {
			// A null reply, not an error object, results when anything throws, including a failing
			// JSON put.
			response = null;
		}
		return response;
	}
}
