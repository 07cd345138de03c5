/*
 * Shows a full-screen web page in a WebViewContainer. The launching intent supplies the URL, the
 * flags, and optional JavaScript code or a script URL. The activity passes itself to the container
 * as both ActionHost and BrowserCallback, so the page can reload, post work to the main thread
 * through the handler, or close the window. closeCurrentWindow and onDestroy both disable
 * JavaScript and drop the WebView reference, and onDestroy checks for null, so either may run
 * first.
 */
package net.youmi.push.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.youmi.push.android.bridge.ActionHost;
import net.youmi.push.android.log.DebugLog;
import net.youmi.push.android.settings.BrowserCallback;
import net.youmi.push.android.webview.WebViewContainer;

/**
 * 页面广告展示
 */
public class YoumiActivity extends Activity implements ActionHost,BrowserCallback {

	public static final String KEY_URL = "key_url";

	public static final String KEY_FLAGS = "key_flags";

	public static final String KEY_TITLE = "key_title";

	/**
	 * 页面js加载jscode代码
	 */
	public static final String KEY_BROWSER_LOAD_JS_CODE = "kbljc";

	/**
	 * 页面js加载js文件的url地址
	 */
	public static final String KEY_BROWSER_LOAD_JS_FILE_URL = "kbljfu";

	/**
	 * Created in onCreate on the main thread, so runnables posted through it run on the UI thread.
	 */
	Handler handler;

	private Context context;

	private WebViewContainer browser;

	private int flags;

	private Activity activity;

	private String url;
	
	private String loadJsCode;
	
	private String loadJsFileUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, which is called further down in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DebugLog.debug("onCreate");
		this.context = this;
		this.activity = this;

		// 初始化广告信息和广告view
		try {
			DebugLog.debug("getIntent");
			Intent intent = getIntent();
			// A missing intent or an empty URL finishes the activity before any view or handler is
			// created.
			if (intent == null) {
				finish();
				return;
			}
			url = intent.getStringExtra(KEY_URL);
			if (url == null || url.equals("")) {
				finish();
				return;
			}
			DebugLog.debug("getflags");
			// 7 is the flags value used when the intent carries no flags extra.
			flags = intent.getIntExtra(KEY_FLAGS, 7);
			try {
				loadJsCode = intent.getStringExtra(KEY_BROWSER_LOAD_JS_CODE);
				loadJsFileUrl= intent.getStringExtra(KEY_BROWSER_LOAD_JS_FILE_URL);
			} catch (Throwable e) {
				
			}
			
			DebugLog.debug("kbljc:"+loadJsCode+" kbljfu:"+loadJsFileUrl);
			// create webview
			browser = new WebViewContainer(this, this, flags,this,loadJsCode,loadJsFileUrl);

			browser.getView().setPadding(0, 0, 0, 0);
			// create layout
			LinearLayout ll = new LinearLayout(this);
			//背景固定为白色
			ll.setBackgroundColor(Color.WHITE);
			setContentView(ll, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			ll.addView(browser.getView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		} catch (Throwable e) {
			DebugLog.debugThrowable(e);
		}
		try {
			handler = new Handler();
		} catch (Throwable e) {
			DebugLog.debugThrowable(e);
		}

		DebugLog.debug("load url");
		browser.webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		browser.loadUrl(url);
		DebugLog.debug("前台加载html："+url);
		DebugLog.debug("前台加载js2：%s",loadJsCode);
	}
	

	@Override
	protected void onDestroy() {
		DebugLog.debug("onDestroy");

		super.onDestroy();
		// 页面可能未创建或已在closeCurrentWindow中释放
		if (browser != null) {
			browser.webView.getSettings().setJavaScriptEnabled(false);
			browser.webView = null;
			browser = null;
		}

	}

	@Override
	protected void onStop() {
		DebugLog.debug("onStop");
		super.onStop();
	}

	@Override
	protected void onPause() {
		DebugLog.debug("onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		DebugLog.debug("onResume");
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first steps through the WebView history. The default key handling runs only when
		// goBack reports there is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = browser.goBack();
			if (!result) {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean reloadPage() {
		if (browser != null) {
			browser.reload();
			return true;
		}
		return false;
	}
	
	

	@Override
	public boolean runOnUIThread(Runnable action) {
		try {
			// Returns true even if posting throws, so a caller cannot tell that the action was
			// dropped.
			handler.post(action);
		}
		catch (Throwable E) {
			
		}
		return true;
	}

	@Override
	public boolean closeCurrentWindow() {
		boolean result = false;
		try {
			DebugLog.debug("closeCurrentWindow");
			// Nulling browser here lets onDestroy skip its own cleanup. If browser is already
			// null, the exception is logged and false is returned.
			browser.webView.getSettings().setJavaScriptEnabled(false);
			browser.webView = null;
			browser = null;
			finish();
			result = true;
		} catch (Throwable E) {
			DebugLog.debugThrowable(E);
		}
		return result;
	}
	

	

	/**
	 * Page titles are ignored because the window was created without a title bar.
	 */
	@Override
	public void setWebTitle(String title) {

	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
