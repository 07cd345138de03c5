/*
 * Forwards formatted messages and throwables to android.util.Log at debug, info, warn or error
 * level, using the shared tag unless a caller passes one. Nothing is written unless enabled is
 * true. Every method swallows its own errors, including those from a bad format string, so logging
 * never throws to the caller.
 */
package net.youmi.push.android.log;

import android.util.Log;

public class DebugLog {

	private static String tag = "";
	private static boolean enabled = false;
	
	public static void debug(String formatter, Object... args) {
		try {
			logFormatted(Log.DEBUG, tag, formatter, args);
		} catch (Throwable ignored) {
		}
	}

	public static void debugTagged(String tag, String formatter, Object... args) {
		try {
			logFormatted(Log.DEBUG, tag, formatter, args);
		} catch (Throwable ignored) {
		}
	}

	public static void error(String formatter, Object... args) {
		try {
			logFormatted(Log.ERROR, tag, formatter, args);
		} catch (Throwable ignored) {
		}
	}

	public static void info(String formatter, Object... args) {
		try {
			logFormatted(Log.INFO, tag, formatter, args);
		} catch (Throwable ignored) {
		}
	}

	public static void debugThrowable(Throwable t) {
		try {
			logWithThrowable(Log.DEBUG, tag, "", t);
		} catch (Throwable ignored) {
		}
		
	}

	public static void logError(Throwable t) {
		try {
			logWithThrowable(Log.ERROR, tag, "", t);
		} catch (Throwable ignored) {
		}

	}

	/**
	 * Formatting happens after the enabled check, so disabled logging never calls String.format.
	 * Any level other than DEBUG, INFO, WARN or ERROR, such as Log.VERBOSE or Log.ASSERT, is
	 * written as verbose.
	 */
	public static void logFormatted(int level, String tag, String formatter, Object... args) {
		try {
			
			if (!enabled) {
				return;
			}
			
			String msg = String.format(formatter, args);
			switch (level) {
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			default:
				Log.v(tag, msg);
				break;
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * formatter is passed to Log as the message without any formatting; the callers in this class
	 * pass an empty string.
	 */
	public static void logWithThrowable(int level, String tag, String formatter, Throwable t) {
		try {
			if (!enabled) {
				return;
			}
			
			switch (level) {
			case Log.DEBUG:
				Log.d(tag, formatter, t);
				break;
			case Log.INFO:
				Log.i(tag, formatter, t);
				break;
			case Log.WARN:
				Log.w(tag, formatter, t);
				break;
			case Log.ERROR:
				Log.e(tag, formatter, t);
				break;
			default:
				Log.v(tag, formatter, t);
				break;
			}
		} catch (Throwable ignored) {
		}
	}
}
