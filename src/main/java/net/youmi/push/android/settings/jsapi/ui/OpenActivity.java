/*
 * Opens a new page at a page's request. It needs a host activity and a URL, optionally stores a
 * cookie and a local storage value for that URL, then starts the local activity with the title,
 * URL, flags and optional script extras. The reply is status 0 after a launch, 2 without a URL,
 * and 3 when the host or activity is missing or the launch fails.
 */
package net.youmi.push.android.settings.jsapi.ui;

import android.app.Activity;
import android.content.Intent;

import net.youmi.push.android.LocalComponents;
import net.youmi.push.android.YoumiActivity;
import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.common.json.JsonUtil;
import net.youmi.push.android.settings.response.ParamJsonResponse;
import net.youmi.push.android.store.CookieStore;
import net.youmi.push.android.store.LocalStore;
import net.youmi.push.android.core.AppTracker;

import org.json.JSONObject;

/**
 * 打开新的页面
 * 
 * (a) : ( 必须 String ) url
 * 
 * (b) : ( 可选 JSONObject ) 包含 a:cookie b:localStorage c,d:扩展信息
 * 
 * (c) : ( 可选 int ) 打开新的页面时传递的flag
 * 
 * (e) : ( 可选 String ) 标题
 * 
 * 所有非错误返回均无意义
 * 
 */
public class OpenActivity extends ParamJsonResponse {

	/**
	 * Builds an explicit intent for the class that LocalComponents resolves, leaves out the script
	 * extras when they are null, starts the activity, then passes the activity to AppTracker.
	 */
	private void launchActivity(Activity activity, String title, String url, int flags, String loadJsCode, String loadJsFileUrl) {

		Intent i = new Intent(activity, LocalComponents.getActivityClass(activity));
		i.putExtra(YoumiActivity.KEY_TITLE, title);
		i.putExtra(YoumiActivity.KEY_URL, url);
		i.putExtra(YoumiActivity.KEY_FLAGS, flags);

		// 扩展信息
		if (loadJsCode != null) {
			i.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_CODE, loadJsCode);
		}

		if (loadJsFileUrl != null) {
			i.putExtra(YoumiActivity.KEY_BROWSER_LOAD_JS_FILE_URL, loadJsFileUrl);
		}

		activity.startActivity(i);
		AppTracker.track(activity);
	}

	@Override
	protected JSONObject buildResponse(ActionHost actionHost, JSONObject param) {
		JSONObject json = null;
		try {
			if (actionHost == null) {
				json = buildErrorJson(3);
			} else {
				Activity activity = actionHost.getActivity();
				if (activity == null) {
					json = buildErrorJson(3);
				} else {
					String url = JsonUtil.getString(param, "a", null);
					if (url == null) {
						json = buildErrorJson(2);
					} else {
						// 扩展参数
						JSONObject cookieLocal = JsonUtil.getJSONObject(param, "b", null);
						String cookie = JsonUtil.getString(cookieLocal, "a", null);
						String localstorage = JsonUtil.getString(cookieLocal, "b", null);
						String loadJsCode = JsonUtil.getString(cookieLocal, "c", null);
						String loadJsFileUrl = JsonUtil.getString(cookieLocal, "d", null);

						// 新页面标题
						String title = JsonUtil.getString(param, "e", "");

						int flags = JsonUtil.getInt(param, "c", 0);
						// Storage is done before the launch and its failures are swallowed, so a
						// failed cookie or storage save never stops the page from opening.
						try {
							if (cookie != null) {
								CookieStore.getInstance().save(url, cookie);
							}

							if (localstorage != null) {
								LocalStore.getInstance().save(url, localstorage);
							}

						} catch (Throwable e) {
						}

						// A launch failure is reported here as status 3; if it reached the outer
						// catch, the reply would be left null.
						try {
							launchActivity(activity, title, url, flags, loadJsCode, loadJsFileUrl);
							json = buildErrorJson(0);
						} catch (Throwable e) {
							json = buildErrorJson(3);
						}

					}
				}
			}

		} catch (Throwable e) {
		}
		return json;
	}
}
