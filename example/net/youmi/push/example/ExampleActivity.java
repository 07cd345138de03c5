/*
 * Sample host activity that starts the push SDK in test mode from onCreate, passing the app id and
 * secret constants declared here.
 */
package net.youmi.push.example;

import android.app.Activity;
import android.os.Bundle;

import net.youmi.push.android.YoumiPush;

/**
 * 宿主应用示例：启动时开启推送（测试模式）
 */
public class ExampleActivity extends Activity {

	public static final String APP_ID = "demo-app";
	public static final String APP_SECRET = "demo-secret";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YoumiPush.startYoumiPush(this, APP_ID, APP_SECRET, true);
	}
}
