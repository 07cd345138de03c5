/*
 * Shows a floating layer for a page. It reads the URL, stores an optional cookie and local storage
 * value, works out size and position from the screen metrics and layout parameters, and posts a
 * PopupTask to the UI thread. It returns status 2 or 3 only for a missing URL, host or activity;
 * once the task is posted, or if anything throws, it returns null.
 */
package net.youmi.push.android.settings.jsapi.ui;

import android.app.Activity;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.utils.DisplayInfo;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;
import net.youmi.push.android.store.CookieStore;
import net.youmi.push.android.store.LocalStore;

import org.json.JSONObject;

/**
 * 弹出浮层
 * 
 * (a,b): (a:必须 String) 浮层url (b:可选 JSONObject) 包含a:cookie b:local c,d:扩展信息
 * 
 * (c): (可选 int) 传递给浮层的整数参数
 * 
 * (d) : (可选 JSONObject)浮层的布局参数，包含如下参数 (a:可选 int)宽度像素 (b:可选 int)高度像素 (c:可选
 * int)有效x坐标 (d:可选 int)有效y坐标
 * 
 * 
 * 所有非错误返回均无意义
 * 
 * 
 */

public class PopupLayout extends ParamJsonResponse {

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		try {
			if (actionHost == null) {
				return buildErrorJson(3);
			}

			Activity act = actionHost.getActivity();
			if (act == null) {
				return buildErrorJson(3);
			}

			int width = DisplayInfo.getInstance(act).getWidth();
			int height = DisplayInfo.getInstance(act).getHeight();
			float density = DisplayInfo.getInstance(act).getDensity();

			String url = JsonUtil.getString(param, "a", null);
			if (url == null) {
				return buildErrorJson(2);
			}

			JSONObject cookieLocal = JsonUtil.getJSONObject(param, "b", null);
			String cookie = JsonUtil.getString(cookieLocal, "a", null);
			String localStorage = JsonUtil.getString(cookieLocal, "b", null);

			String loadJsCode = JsonUtil.getString(cookieLocal, "c", null);
			String loadJsFileUrl = JsonUtil.getString(cookieLocal, "d", null);

			// 保存Cookie
			try {
				if (cookie != null) {
					CookieStore.getInstance().save(url, cookie);
				}

				if (localStorage != null) {
					LocalStore.getInstance().save(url, localStorage);
				}

			} catch (Throwable e) {
			}

			int theme = JsonUtil.getInt(param, "c", 0);

			JSONObject layout = JsonUtil.getJSONObject(param, "d", null);
			// A width or height of -9999 means it was not given; only positive values change the
			// default position.
			int w = JsonUtil.getInt(layout, "a", -9999);
			int h = JsonUtil.getInt(layout, "b", -9999);

			// The default offsets leave a margin of 40 density units, e.g. height 1920 at density
			// 3 gives 1920 - 120 = 1800; with h = 600 it becomes 1920 - 600 - 60 = 1260.
			int dh = (int) (height - 40 * density);

			if (h > 0) {
				dh = (int) (height - h - 20 * density);
			}

			int dw = (int) (width - 40 * density);

			if (w > 0) {
				dw = (int) (width - w - 20 * density);
			}

			// The computed offsets are only defaults; explicit "c" and "d" values replace them.
			int x = JsonUtil.getInt(layout, "c", dw);
			int y = JsonUtil.getInt(layout, "d", dh);

			// 弹出浮层
			actionHost.runOnUIThread(new PopupTask(this, act, url, theme, loadJsCode, loadJsFileUrl, w, h, x, y));

			// 无需返回值
			return null;

		} catch (Throwable e) {

		}

		return null;
	}

}
