package net.youmi.push.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import net.youmi.push.stub.PushServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the stand-in server of stubs/ and gives its address to the library, as a host app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {

	protected Application context;
	protected PushServerStub server;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// granted at install, as for a target below 23
		shadowOf(context).grantPermissions(packageInfo().requestedPermissions);
		// free space on the device's data partition and sdcard
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		server = new PushServerStub(new File("stubs/push-server.json"), new File("stubs/files"));
		PackageInfo info = packageInfo();
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString(PushRequests.META_SERVER, server.getUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected PackageInfo packageInfo() {
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
	}

	/** Installs a package with a launcher activity, as the device's installer would. */
	protected void installApp(String pn, int versionCode, String versionName) {
		PackageInfo app = new PackageInfo();
		app.packageName = pn;
		app.versionCode = versionCode;
		app.versionName = versionName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = pn;
		app.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
		shadowOf(context.getPackageManager()).installPackage(app);
		ComponentName main = new ComponentName(pn, pn + ".Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	protected Intent nextStartedActivity() {
		return shadowOf(context).getNextStartedActivity();
	}

	protected int notificationCount() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	/** Runs the service with an intent, as the system does for startService or an alarm. */
	protected static void runService(Intent intent) {
		Robolectric.buildService(YoumiService.class, intent).create().startCommand(0, 1);
	}

	/** Idles the main looper until the condition holds, for the library's threads and AsyncTasks. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Waits for the library to finish what it started after a request, then idles. */
	public static void settle() throws Exception {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
