/*
 * Offers static logging calls like DebugLog's, but every method body is empty, so the calls
 * discard their arguments and write nothing.
 */
package net.youmi.push.android.log;

public class NoOpLogger {
	
	public static void error(String formatter, Object... args) {
	
	}
	
	public static void errorThrowable(Throwable t) {
		
	}
	
	public static void warnThrowable(String message, Throwable t) {
		
	}
	
	public static void info(String formatter, Object... args) {
		
	}
	
	public static void debug(String formatter, Object... args) {
		
	}
	
	public static void verbose(String formatter, Object... args) {
		
	}
	
	public static void traceTagged(String tag, String formatter, Object... args) {
		
	}
}
