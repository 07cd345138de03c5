/*
 * Follows an offered app from download to install and launch. Clicking the game message downloads
 * and checks the APK and writes the session file "ymis"; a later PACKAGE_ADDED for that package
 * launches it, adds a shortcut, sends one /eff report and stores a tracking record. Other tests
 * cover a different package, a session 16 minutes old, a wrong checksum, a download resumed from a
 * server that ignores Range, and pruning of a cache directory. writeSession reaches private
 * methods of AppInstallSessionTask by reflection to write a session with no download.
 */
package net.youmi.push.android.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import net.youmi.push.android.PushTestBase;
import net.youmi.push.android.YoumiReceiver;
import net.youmi.push.android.app.model.TrackingRecord;
import net.youmi.push.android.cache.CacheItem;
import net.youmi.push.android.cache.CacheRecord;
import net.youmi.push.android.cache.SourceType;
import net.youmi.push.android.cache.file.CacheDirectory;
import net.youmi.push.android.cache.file.FileCache;
import net.youmi.push.android.settings.CacheHelper;
import net.youmi.push.android.settings.DefaultRequestRouter;
import net.youmi.push.android.util.hash.Encoder;
import net.youmi.push.android.webview.BackgroundWebView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

public class InstallTest extends PushTestBase {

	private static final String GAME = "com.example.game";

	private File sessionFile() {
		return context.getFileStreamPath("ymis");
	}

	/** The push message offering the game, clicked as the notification does. */
	private void clickAppMessage() throws Exception {
		// The second entry of the data file's messages; "${server}" is replaced as the server does
		// in its answers, so links point at this run's port.
		JSONObject msg = new JSONObject(new String(java.nio.file.Files.readAllBytes(new File("stubs/push-server.json").toPath()), "UTF-8"))
				.getJSONArray("messages").getJSONObject(1);
		Intent click = new Intent(context, net.youmi.push.android.YoumiService.class);
		click.putExtra("ACTION_TYPE", "ACTION_CLICK");
		click.putExtra("MSG", msg.toString().replace("${server}", server.getUrl()));
		runService(click);
	}

	private Intent waitForInstallIntent() throws Exception {
		// Peeks so the intent stays queued during the wait, then takes it.
		waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
		Intent install = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		return install;
	}

	/** PACKAGE_ADDED for a package, through the receiver and the service. */
	private void packageAdded(String pn) throws Exception {
		new YoumiReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pn)));
		// The receiver only queues a service start; the test takes that intent and runs the
		// service with it.
		runService(shadowOf(context).getNextStartedService());
	}

	@Test
	public void offeredAppIsCheckedInstalledAndLaunchedOnPackageAdded() throws Exception {
		clickAppMessage();
		Intent install = waitForInstallIntent();
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		assertTrue(Encoder.verifyFile(apk, "0a458a9c255663d17c6f2dbb46a3756a"));
		// The session file may appear after the install intent, hence its own wait.
		waitFor(() -> sessionFile().exists());

		// Installed before PACKAGE_ADDED so the launcher activity resolves when the library
		// launches the game.
		installApp(GAME, 1, "1.0");
		packageAdded(GAME);
		waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
		assertEquals(GAME, nextStartedActivity().getComponent().getPackageName());
		// The shortcut's inner intent must point at the launcher activity installApp registered,
		// GAME + ".Main".
		Intent shortcut = shadowOf(context).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals(GAME + ".Main", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		waitFor(() -> server.requests("/eff").size() == 1);
		// The one /eff report carries type "4" and the package in "app"; the session file is then
		// gone.
		assertEquals("4", server.requests("/eff").get(0).get("type"));
		assertEquals(GAME, server.requests("/eff").get(0).get("app"));
		assertFalse(sessionFile().exists());
		TrackingRecord event = new TrackingRecord(GAME);
		// load fills event and returns true once a record for GAME is stored.
		waitFor(() -> CacheHelper.getStore(context).load(context, event));
		assertTrue(event.toJson().contains("\"b\":\"install\""));
	}

	@Test
	public void anotherPackageOrAnExpiredSessionLaunchesNothing() throws Exception {
		installApp(GAME, 1, "1.0");
		CacheRecord record = CacheRecord.create(GAME, null, null, null, SourceType.SRC_UNKNOW, true);
		writeSession(record);
		// A package other than the session's must start nothing and leave the file; settle gives
		// the library time to act before the asserts.
		packageAdded("com.example.other");
		settle();
		assertNull(shadowOf(context).peekNextStartedActivity());
		assertTrue(sessionFile().exists());

		Field created = CacheRecord.class.getDeclaredField("createTime");
		created.setAccessible(true);
		// Moving createTime back 16 minutes makes the session expire: the file is removed with no
		// launch and no /eff report.
		created.setLong(record, System.currentTimeMillis() - 16 * 60 * 1000);
		writeSession(record);
		packageAdded(GAME);
		waitFor(() -> !sessionFile().exists());
		settle();
		assertNull(shadowOf(context).peekNextStartedActivity());
		assertEquals(0, server.requests("/eff").size());
	}

	private void writeSession(CacheRecord record) throws Exception {
		Method key = AppInstallSessionTask.class.getDeclaredMethod("buildSessionKey", Context.class);
		Method write = AppInstallSessionTask.class.getDeclaredMethod("writeSessionFile", Context.class, String.class, String.class);
		key.setAccessible(true);
		write.setAccessible(true);
		// Encodes the record with the key buildSessionKey derives for this context and writes it
		// under "ymis", the name sessionFile reads.
		write.invoke(null, context, "ymis", CacheRecord.encode(record, (String) key.invoke(null, context)));
	}

	@Test
	public void wrongMd5InstallsNothing() throws Exception {
		DefaultRequestRouter router = new DefaultRequestRouter(new BackgroundWebView(context, "about:blank", null));
		String args = new JSONObject().put("a", new JSONObject().put("a", server.getUrl() + "/files/app.apk").put("b", GAME)
				.put("c", "00000000000000000000000000000000")).toString();
		// The router answers {"c":0} at once and downloads afterwards, so the test waits until the
		// server sees the GET.
		assertEquals("{\"c\":0}", router.dispatch(5, 5, args));
		waitFor(() -> server.requests("/files/app.apk").size() == 1);
		// The test expects the checksum check to fail after the download, leaving no install
		// intent and no session file.
		settle();
		assertNull(shadowOf(context).peekNextStartedActivity());
		assertFalse(sessionFile().exists());
	}

	@Test
	public void partialFileIsFetchedWholeWhenTheServerIgnoresTheRangeAndSendsNoLength() throws Exception {
		byte[] apk = Files.readAllBytes(new File("stubs/files/app.apk").toPath());
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			// Length 0 makes the JDK server send chunked, with no Content-Length, and every
			// request gets 200 with the whole file whatever its Range.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		plain.start();
		String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/app.apk";
		String md5 = "0a458a9c255663d17c6f2dbb46a3756a";
		// Seeds the temp file with the first 10 of the 43 bytes, so the task starts from a partial
		// file and must still end with the whole APK matching md5.
		Files.write(context.getFileStreamPath(FileCache.getInstance().getTempName(new CacheItem(url, 43, md5))).toPath(), Arrays.copyOf(apk, 10));
		// run() works on the test thread, so the download is over when it returns and the server
		// can stop.
		new AppDownloadTask(context, url, md5, 43, GAME).run();
		plain.stop(0);
		File installed = new File(Uri.parse(waitForInstallIntent().getDataString()).getPath());
		assertTrue(Encoder.verifyFile(installed, md5));
	}

	@Test
	public void directoryOverItsSizeLosesItsOldestFiles() throws Exception {
		String name = "youmicache/test" + System.nanoTime();
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		dir.mkdirs();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 4; i++) {
			File f = new File(dir, "f" + i);
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[100]);
			}
			// f0 is 10 minutes old, f1 9, f2 8 and f3 7, so f0 is the oldest.
			f.setLastModified(now - (10 - i) * 60000L);
		}
		// Four files of 100 bytes make 400, over the 150 limit; dropping oldest first, f3 alone
		// (100) fits while f2 and f3 (200) don't, so one file is left.
		new CacheDirectory(name, 150, -1);
		waitFor(() -> !new File(dir, "f2").exists());
		assertTrue(new File(dir, "f3").exists());
		assertEquals(1, dir.listFiles().length);
	}
}
