/*
 * Calls DefaultRequestRouter.dispatch directly, as a page's bridge would, with a BackgroundWebView
 * on about:blank. Type and subtype pick the module and function, the argument is a JSON object
 * whose "a" holds the parameters, and the answer carries a code in "c" and data in "d". Tests
 * cover the apps, device id and fields modules and the codes for unknown calls and missing
 * arguments.
 */
package net.youmi.push.android.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import net.youmi.push.android.PushTestBase;
import net.youmi.push.android.webview.BackgroundWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The page's calls, through the bridge's router. */
public class RouterTest extends PushTestBase {

	private DefaultRequestRouter router;

	@Before
	public void createRouter() {
		router = new DefaultRequestRouter(new BackgroundWebView(context, "about:blank", null));
	}

	private JSONObject call(int type, int subType, JSONObject param) throws Exception {
		// Wraps param under "a" and parses the answer so fields can be read.
		return new JSONObject(router.dispatch(type, subType, new JSONObject().put("a", param).toString()));
	}

	@Test
	public void appsModule() throws Exception {
		installApp("com.example.game", 3, "1.3");
		JSONObject pn = new JSONObject().put("a", "com.example.game");

		// 5,0 answers the installed version code and name.
		assertEquals("{\"c\":0,\"d\":{\"a\":3,\"b\":\"1.3\"}}", call(5, 0, pn).toString());
		// 5,3 answers 1 for an installed package and 0 for an unknown one.
		assertEquals(1, call(5, 3, pn).getInt("d"));
		assertEquals(0, call(5, 3, new JSONObject().put("a", "com.example.none")).getInt("d"));
		// 5,4 answers 1 when "b" is above the installed code 3, so 4 gives 1 and 3 gives 0.
		assertEquals(1, call(5, 4, new JSONObject(pn.toString()).put("b", 4)).getInt("d"));
		assertEquals(0, call(5, 4, new JSONObject(pn.toString()).put("b", 3)).getInt("d"));
		// 5,2 launches the package, and answers code 3 for one not installed.
		assertEquals(0, call(5, 2, pn).getInt("c"));
		assertEquals("com.example.game", nextStartedActivity().getComponent().getPackageName());
		assertEquals(3, call(5, 2, new JSONObject().put("a", "com.example.none")).getInt("c"));
	}

	@Test
	public void deviceIdModule() throws Exception {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("{\"c\":0,\"d\":\"a1b2c3\"}", router.dispatch(1, 0, null));
	}

	@Test
	public void fieldsModule() throws Exception {
		JSONObject field = new JSONObject().put("a", 7).put("b", 1).put("c", "ad-9");
		JSONObject unset = new JSONObject().put("a", 7).put("b", 2).put("c", "ad-9");
		// A field never set reads as code 3; after 2,1 stores "d", 2,2 gives it back.
		assertEquals(3, call(2, 2, field).getInt("c"));
		assertEquals(0, call(2, 1, new JSONObject(field.toString()).put("d", "clicked")).getInt("c"));
		assertEquals("clicked", call(2, 2, field).getString("d"));
		// 2,0 returns only the listed fields not yet set, here the one with "b" 2.
		JSONArray empty = call(2, 0, new JSONObject().put("a", new JSONArray().put(field).put(unset))).getJSONArray("d");
		assertEquals(1, empty.length());
		assertEquals(2, empty.getJSONObject(0).getInt("b"));
	}

	@Test
	public void routerCodes() throws Exception {
		// Unknown type 9 and unknown subtype 5,1 give 4; a missing parameter, even with null
		// arguments, gives 2.
		assertEquals("{\"c\":4}", router.dispatch(9, 0, "{}"));
		assertEquals("{\"c\":4}", router.dispatch(5, 1, "{}"));
		assertEquals("{\"c\":2}", router.dispatch(5, 3, "{}"));
		assertEquals("{\"c\":2}", router.dispatch(5, 3, null));
	}
}
