/*
 * Reports external storage details to a page: the path, total and available sizes, and the mounted
 * and writable flags, all read from ExternalStorage. They are packed as keys "a" to "e" inside key
 * "d" of a status-0 object. A null host or application context returns status 3, and any throwable
 * returns null.
 */
package net.youmi.push.android.settings.jsapi.storage;

import android.content.Context;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.utils.ExternalStorage;
import net.youmi.push.android.settings.response.JsonResponse;

import org.json.JSONObject;

/**
 * 向页面返回设备信息
 * 
 * (a) : ( 可选 String ) 外部存储路径 ( 存储卡路径 )
 * 
 * (b) : ( 可选 long ) 外部存储空间总大小 ( 存储卡的总大小 )
 * 
 * (c) : ( 可选 long ) 外部存储空间可用大小 ( 存储卡的可用大小 )
 * 
 * (d) : ( 可选 bool ) 外部存储是否正常安装
 * 
 * (e) : ( 可选 bool ) 外部存储是否可写
 * 
 */
public class DeviceInfo extends JsonResponse {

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

					String path = ExternalStorage.getExternalStoragePath();
					long totalSize = ExternalStorage.getExternalTotalSize();
					long availableSize = ExternalStorage.getExternalAvailableSize(context);

					boolean isStorageMounted = ExternalStorage.isExternalStorageMounted();
					boolean isStorageWritable = ExternalStorage.isExternalStorageWritable(context);

					response = buildErrorJson(0);

					JSONObject storageinfo = new JSONObject();
					// Only the path is optional in the output; the sizes and both flags are
					// written even when the path is null.
					if (path != null) {
						storageinfo.put("a", path);
					}
					storageinfo.put("b", totalSize);
					storageinfo.put("c", availableSize);
					storageinfo.put("d", isStorageMounted);
					storageinfo.put("e", isStorageWritable);
					// The storage object goes under "d", next to whatever buildErrorJson(0)
					// already put in the response.
					response.put("d", storageinfo);

				}
			}

		} catch (Throwable e) {
			response = null;
		}
		return response;
	}
}
