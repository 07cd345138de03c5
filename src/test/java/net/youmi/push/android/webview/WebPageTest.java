/*
 * Tests YoumiActivity and BackgroundWebView with pages from the test server. open starts the
 * activity with a URL extra, find walks the view tree depth first to the first YoumiWebView, and
 * the router registered as the "youmi" JavaScript interface is taken from the shadow WebView and
 * called directly. Tests cover loading and the back key, the page functions of type 0 (reload,
 * close, open, pop-up), the origin check on bridge calls, a page with no window, and the download
 * task with its text cache.
 */
package net.youmi.push.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.lang.reflect.Field;

import net.youmi.push.android.PushTestBase;
import net.youmi.push.android.YoumiActivity;
import net.youmi.push.android.settings.DefaultRequestRouter;
import net.youmi.push.android.settings.RequestRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WebPageTest extends PushTestBase {

	private YoumiActivity open(Intent intent) {
		return Robolectric.buildActivity(YoumiActivity.class, intent).setup().get();
	}

	private YoumiActivity open(String url) {
		return open(new Intent(context, YoumiActivity.class).putExtra(YoumiActivity.KEY_URL, url));
	}

	private static YoumiWebView find(View view) {
		if (view instanceof YoumiWebView) {
			return (YoumiWebView) view;
		}
		// The loop condition checks instanceof on each pass, so a plain View has no children to
		// visit and gives null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			YoumiWebView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static YoumiWebView webView(YoumiActivity activity) {
		return find(activity.getWindow().getDecorView());
	}

	private static void back(YoumiActivity activity) {
		// A full press, down then up, as the device sends it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void activityLoadsItsUrlWithTheBridgeAndBackUsesHistory() {
		String url = server.getUrl() + "/files/page.txt";
		YoumiActivity activity = open(url);
		WebView web = webView(activity);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getJavascriptInterface("youmi") instanceof DefaultRequestRouter);

		// With history, back calls goBack and the activity stays; without it, back finishes the
		// activity.
		shadowOf(web).setCanGoBack(true);
		back(activity);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(web).setCanGoBack(false);
		back(activity);
		assertTrue(activity.isFinishing());

		// An empty URL finishes the activity as it starts.
		assertTrue(open("").isFinishing());
	}

	@Test
	public void pageClosesReloadsOpensAndPopsUp() throws Exception {
		String url = server.getUrl() + "/files/page.txt";
		YoumiActivity activity = open(url);
		WebView web = webView(activity);
		RequestRouter router = (RequestRouter) shadowOf(web).getJavascriptInterface("youmi");

		// 0,0 reloads the page.
		assertEquals("{\"c\":0}", router.dispatch(0, 0, null));
		assertEquals(1, shadowOf(web).getReloadInvocations());

		String next = server.getUrl() + "/files/next.html";
		// "a" is the page to open and "b" holds the cookie "sid=42".
		String args = new JSONObject().put("a", new JSONObject().put("a", next).put("b", new JSONObject().put("a", "sid=42"))).toString();
		assertEquals("{\"c\":0}", router.dispatch(0, 3, args));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(next, opened.getStringExtra(YoumiActivity.KEY_URL));
		WebView nextWeb = webView(open(opened));
		// Robolectric loads nothing, so onPageFinished is called by hand; the cookie must be set
		// for next by then.
		shadowOf(nextWeb).getWebViewClient().onPageFinished(nextWeb, next);
		assertEquals("sid=42", CookieManager.getInstance().getCookie(next));

		// 0,2 shows next in a WebDialog; the test waits until the latest dialog is one.
		router.dispatch(0, 2, new JSONObject().put("a", new JSONObject().put("a", next)).toString());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(next, shadowOf(find(popup.getWindow().getDecorView())).getLastLoadedUrl());

		// 0,1 closes the page, finishing the activity.
		assertEquals("{\"c\":0}", router.dispatch(0, 1, null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridgeAnswersOnlyPagesOfTheOpenedOrigin() throws Exception {
		WebView web = webView(open(server.getUrl() + "/files/page.txt"));
		RequestRouter router = (RequestRouter) shadowOf(web).getJavascriptInterface("youmi");
		// The router checks the origin of the page last started: another host gets code 4 and no
		// reload, another path on the opened origin is answered.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page.html", null);
		assertEquals("{\"c\":4}", router.dispatch(0, 0, null));
		assertEquals(0, shadowOf(web).getReloadInvocations());
		shadowOf(web).getWebViewClient().onPageStarted(web, server.getUrl() + "/files/next.html", null);
		assertEquals("{\"c\":0}", router.dispatch(0, 0, null));
	}

	@Test
	public void backgroundPageLoadsWithTheBridgeAndNoWindow() throws Exception {
		String url = server.getUrl() + "/files/page.txt";
		BackgroundWebView background = new BackgroundWebView(context, url, "task");
		// The WebView is private, so it is read by reflection.
		Field field = BackgroundWebView.class.getDeclaredField("webView");
		field.setAccessible(true);
		WebView web = (WebView) field.get(background);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertNotNull(shadowOf(web).getJavascriptInterface("youmi"));
		// No activity and no parent: the page runs in a view never attached to a window.
		assertNull(background.getActivity());
		assertNull(web.getParent());
	}

	@Test
	public void downloadTaskCallsThePageBackAndFillsTheTextCache() throws Exception {
		String url = server.getUrl() + "/files/page.txt";
		WebView web = webView(open(url));
		RequestRouter router = (RequestRouter) shadowOf(web).getJavascriptInterface("youmi");
		// The callback name "onText" and id 5 come back in the javascript: URL the task loads into
		// the page.
		JSONObject task = new JSONObject().put("a", "onText").put("b", 5).put("c", url).put("d", server.getUrl()).put("e", 60);
		assertEquals("{\"c\":0}", router.dispatch(3, 1, new JSONObject().put("a", task).toString()));
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:onText(5,0,"));
		// The callback gets the id, 0, the URL and the page's text, escaped for a JavaScript
		// string.
		assertEquals("javascript:onText(5,0,'" + url + "','cached page text\\n')", shadowOf(web).getLastLoadedUrl());

		// With the server stopped, 4,0 must answer from the cache the download filled; a URL never
		// downloaded gives code 3.
		server.stop();
		JSONObject load = new JSONObject(router.dispatch(4, 0, new JSONObject().put("a", new JSONObject().put("a", url)).toString()));
		assertEquals("cached page text\n", load.getString("d"));
		assertEquals("{\"c\":3}", router.dispatch(4, 0, new JSONObject().put("a", new JSONObject().put("a", url + "?other")).toString()));
	}
}
