/*
 * Keeps a static table that maps string keys to the time, in milliseconds, at which each key was
 * recorded.
 */
package net.youmi.push.android.log;

import java.util.Hashtable;

public class TimestampCache {
	
	private static Hashtable entries = new Hashtable();
	
	/**
	 * Two calls within one millisecond give the same key, and the second put overwrites the first
	 * one's timestamp.
	 */
	public static String createTimestampKey() {
		String key = null;
		try {
			key = String.valueOf(System.currentTimeMillis());
			recordTimestamp(key);
		} catch (Throwable ignored) {
			key = null;
		}
		return key;
	}
	

	public static void recordTimestamp(String key) {
		try {
			// Hashtable rejects a null key with an exception, which is swallowed here, so nothing
			// is recorded for it.
			if (entries == null) {
				entries = new Hashtable();
			}

			long timestamp = System.currentTimeMillis();
			entries.put(key, Long.valueOf(timestamp));
		} catch (Throwable ignored) {
		}
	}
}
