/*
 * Starts the example activity under Robolectric and checks that push setup stored the app id and
 * scheduled a repeating alarm. It then waits for two notifications and prints them along with the
 * server's request log.
 */
package net.youmi.push.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import net.youmi.push.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** Runs the example host app under Robolectric against the stand-in server and prints what the library did. */
public class ExampleHostTest extends PushTestBase {

	@Test
	public void exampleHostStartsPush() throws Exception {
		// Robolectric logs go to standard output during this test and are switched off at the end.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(ExampleActivity.class).setup();

		assertEquals("demo-app", YoumiPush.getAppId(context));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Prints the interval and the component class that the alarm's saved intent starts.
		System.out.println("alarm: every " + alarm.interval + " ms, starts " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The example host's setup is expected to poll every 10000 ms.
		assertEquals(10000, alarm.interval);

		// Polls until the library has posted both messages served by the test server.
		waitFor(() -> notificationCount() == 2);
		for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("notification: " + n.tickerText + " | " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText()
					+ (n.contentView != null ? " | custom layout" : ""));
		}
		System.out.println("server requests: " + server.requests);
		ShadowLog.stream = null;
	}
}
