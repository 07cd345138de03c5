/*
 * Two utility checks on Robolectric without the test server: a network that is only Wi-Fi must
 * count as connected, and a link that resolves only to the system resolver must still open.
 */
package net.youmi.push.android.common.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void wifiOnlyCountsAsConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The one active network is Wi-Fi, connected and available; no mobile network is set.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(NetworkUtils.isNetworkConnected(context));
	}

	@Test
	public void linkWithSeveralAppsAndNoStockBrowserGoesToTheChooser() {
		String url = "http://example.com/page.html";
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
		// The only match for the VIEW intent is the system's resolver activity, as when several
		// apps handle the link and no stock browser is present.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), chooser);
		// With this flag startActivity throws when nothing resolves, so openUrl must send an
		// intent the package manager can match.
		shadowOf(context).checkActivities(true);
		assertTrue(ActivityLauncher.openUrl(context, url));
		// No component means the intent went to the chooser rather than to one named browser.
		assertNull(shadowOf(context).getNextStartedActivity().getComponent());
	}
}
