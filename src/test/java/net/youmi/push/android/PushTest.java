/*
 * Robolectric tests of push startup, polling and receivers against the server from PushTestBase.
 * They check the polling interval, that an empty secret schedules nothing, that a wrong secret
 * shows nothing, and that a repeat poll adds no duplicate. They also check that system broadcasts
 * start the right service actions, and that tapping a page notification opens YoumiActivity and
 * removes the notification.
 */
package net.youmi.push.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends PushTestBase {

	/**
	 * The next alarm held by the AlarmManager shadow, or null when none is scheduled.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	@Test
	public void normalModePollsEvery30MinutesAndEmptyIdSetsNothing() throws Exception {
		// An empty secret is refused: an error is logged, no alarm is set and the stored app id is
		// empty.
		YoumiPush.startYoumiPush(context, "demo-app", "", false);
		assertTrue(ShadowLog.getLogsForTag(YoumiPush.TAG).get(0).msg.contains("appId or appSecret is null"));
		assertNull(alarm());
		assertEquals("", YoumiPush.getAppId(context));

		YoumiPush.startYoumiPush(context, "demo-app", "demo-secret", false);
		// With the last argument false, the interval is 30 minutes.
		assertEquals(30 * 60 * 1000, alarm().interval);
	}

	@Test
	public void alarmPollsAgainWithoutShowingAMessageTwice() throws Exception {
		YoumiPush.startYoumiPush(context, "demo-app", "demo-secret", true);
		waitFor(() -> notificationCount() == 2);
		// Running the alarm's saved intent stands for the alarm firing.
		runService(shadowOf(alarm().operation).getSavedIntent());
		waitFor(() -> server.requests("/push").size() == 2);
		// settle lets late work finish before counting, so a message shown twice would give a
		// third notification.
		settle();
		assertEquals(2, notificationCount());
	}

	@Test
	public void wrongSecretShowsNothing() throws Exception {
		YoumiPush.startYoumiPush(context, "demo-app", "wrong", true);
		// A wrong secret still reaches the server once, but no notification follows.
		waitFor(() -> server.requests("/push").size() == 1);
		settle();
		assertEquals(0, notificationCount());
	}

	@Test
	public void receiverHandlesBootNetworkAndInstall() throws Exception {
		YoumiPush.startYoumiPush(context, "demo-app", "demo-secret", true);
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// After boot, the alarm is rescheduled at a 30-second interval.
		waitFor(() -> alarm().interval == 30 * 1000);

		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// The connectivity broadcast starts the service with ACTION_NETWORK; running it by hand
		// must cause a second poll.
		Intent network = shadowOf(context).getNextStartedService();
		assertEquals("ACTION_NETWORK", network.getStringExtra("ACTION_TYPE"));
		runService(network);
		waitFor(() -> server.requests("/push").size() == 2);

		// Robolectric joins a manifest receiver's filters into one without data, so this is delivered directly
		new YoumiReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		Intent install = shadowOf(context).getNextStartedService();
		assertEquals("ACTION_INSTALL", install.getStringExtra("ACTION_TYPE"));
		// PACKNAME carries the package named in the package: URI.
		assertEquals("com.example.game", install.getStringExtra("PACKNAME"));
	}

	@Test
	public void clickingAPageMessageOpensItsUrl() throws Exception {
		YoumiPush.startYoumiPush(context, "demo-app", "demo-secret", true);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 10001 is the id under which the page message is posted.
		waitFor(() -> shadowOf(nm).getNotification(10001) != null);
		Notification notification = shadowOf(nm).getNotification(10001);
		runService(shadowOf(notification.contentIntent).getSavedIntent());
		waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
		Intent page = nextStartedActivity();
		assertEquals(YoumiActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.getUrl() + "/files/page.txt", page.getStringExtra(YoumiActivity.KEY_URL));
		// Tapping the notification removes it.
		assertNull(shadowOf(nm).getNotification(10001));
	}
}
