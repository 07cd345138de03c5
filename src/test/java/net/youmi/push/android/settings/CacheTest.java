/*
 * Checks the encrypted key-value cache. CacheHelper writes and reads values keyed by two numbers
 * and a string, an InfoCache over KeyValueStore reads the same entries, files in "ymkv" never hold
 * the plain value, and a short lifetime makes an entry expire. The second test saves and reloads a
 * TrackingRecord and an AdRecordWithExtra and compares their JSON.
 */
package net.youmi.push.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import net.youmi.push.android.PushTestBase;
import net.youmi.push.android.app.model.TrackingRecord;
import net.youmi.push.android.cache.KeyedValue;
import net.youmi.push.android.cache.cipher.InfoCache;
import net.youmi.push.android.cache.crypto.KeyValueStore;
import net.youmi.push.android.model.ad.AdRecordWithExtra;

import org.junit.Test;

public class CacheTest extends PushTestBase {

	private InfoCache freshStore() {
		// A new InfoCache on each call, so a load reads the stored data rather than an object left
		// from the save.
		return new InfoCache("B85NeEKB", KeyValueStore.getInstance(context));
	}

	@Test
	public void encryptedCacheGivesBackItsValueUntilItExpires() throws Exception {
		// nanoTime makes the value unique to this run, so no match can come from an earlier entry.
		String value = "plain-value-" + System.nanoTime();
		assertTrue(CacheHelper.writeCache(context, 3, 1, "x", value, 0));
		assertEquals(value, CacheHelper.readCache(context, 3, 1, "x"));
		KeyedValue fresh = new KeyedValue(CacheHelper.buildCacheKey(3, 1, "x"));
		assertTrue(freshStore().load(context, fresh));
		assertEquals(value, fresh.peekValue());
		// Changing any one of the three key parts finds nothing.
		assertNull(CacheHelper.readCache(context, 3, 2, "x"));
		assertNull(CacheHelper.readCache(context, 4, 1, "x"));
		assertNull(CacheHelper.readCache(context, 3, 1, "y"));

		for (File f : context.getDir("ymkv", Context.MODE_PRIVATE).listFiles()) {
			// ISO-8859-1 maps each byte to one char, so any file decodes and a plain copy of the
			// value would show as a substring.
			assertFalse(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains(value));
		}

		// Written with 1 as the last argument instead of 0, the entry is gone after a 5 ms sleep.
		assertTrue(CacheHelper.writeCache(context, 3, 9, "x", value, 1));
		Thread.sleep(5);
		assertNull(CacheHelper.readCache(context, 3, 9, "x"));
	}

	@Test
	public void recordsKeepTheirFieldsThroughTheCache() {
		TrackingRecord tracking = new TrackingRecord("com.example.game");
		tracking.setStartTime(1000);
		tracking.setCode(2);
		assertTrue(freshStore().save(context, tracking));
		TrackingRecord loaded = new TrackingRecord("com.example.game");
		assertTrue(freshStore().load(context, loaded));
		assertEquals(1000, loaded.getStartTime());
		assertEquals(tracking.toJson(), loaded.toJson());

		AdRecordWithExtra ad = new AdRecordWithExtra(12, 1);
		ad.setExtraData("extra");
		assertTrue(freshStore().save(context, ad));
		AdRecordWithExtra loadedAd = new AdRecordWithExtra(12, 1);
		assertTrue(freshStore().load(context, loadedAd));
		assertEquals(ad.toJson(), loadedAd.toJson());

		// JSON of record 12 is rejected by a record with id 13.
		assertFalse(new AdRecordWithExtra(13, 1).fromJson(ad.toJson()));
	}
}
