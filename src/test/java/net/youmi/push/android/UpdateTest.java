/*
 * Checks the update query against the test server. Each call of check starts YoumiPush.update with
 * a listener that turns its one callback into a string, then waits for exactly one string. The
 * first test moves from a newer version to the same one to a failed request by raising the host's
 * versionCode and stopping the server; the second uses the library's own listener on an activity
 * and follows its dialog to the install intent.
 */
package net.youmi.push.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.youmi.push.android.app.model.AppInfo;
import net.youmi.push.android.app.model.DownloadInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends PushTestBase {

	/**
	 * Filled by the listener and cleared by check before each call, so results.get(0) is the
	 * answer to that call.
	 */
	private final List<String> results = new ArrayList<String>();

	private final YoumiUpdateListener listener = new YoumiUpdateListener() {
		@Override
		public void onUpdateAvailable(AppInfo appInfo, DownloadInfo downloadInfo) {
			// Version name, size, version code and URL joined by spaces, so one assertEquals
			// checks all four.
			results.add(appInfo.getVersionName() + " " + appInfo.getSize() + " " + downloadInfo.getVersionCode() + " " + downloadInfo.getUrl());
		}

		@Override
		public void onNoUpdate() {
			results.add("none");
		}

		@Override
		public void onUpdateFailed() {
			results.add("failed");
		}
	};

	private String check() throws Exception {
		results.clear();
		YoumiPush.update(context, listener);
		waitFor(() -> results.size() == 1);
		return results.get(0);
	}

	@Test
	public void updateReportsNewerSameOrFailed() throws Exception {
		assertEquals("2.0 43B 20 " + server.getUrl() + "/files/app.apk", check());
		// With the host at the offered code 20, the offer is no longer newer and onNoUpdate is
		// expected.
		packageInfo().versionCode = 20;
		assertEquals("none", check());
		// With the server stopped the request can't connect, which must arrive as onUpdateFailed.
		server.stop();
		assertEquals("failed", check());
	}

	@Test
	public void defaultListenerOffersTheUpdateAndInstallsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YoumiPush.update(activity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(context).peekNextStartedActivity() != null);
		Intent install = nextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
