/*
 * Splits an install session key on | into at most three parts, e.g. pkg|12|x gives pkg, 12 and x;
 * a missing or non-numeric part reads as null or 0.
 */
package net.youmi.push.android;

/**
 * 解析安装会话的键："包名"，或 "包名|应用编号|扩展信息"
 */
public class SessionParser {

	private static String part(String key, int index) {
		if (key == null) {
			return null;
		}
		String[] parts = key.split("\\|", 3);
		return index < parts.length ? parts[index] : null;
	}

	public static String parsePackageName(String key) {
		return part(key, 0);
	}

	public static int parseCode(String key) {
		try {
			return Integer.parseInt(part(key, 1).trim());
		} catch (Throwable e) {
		}
		return 0;
	}

	public static String parseExtra(String key) {
		return part(key, 2);
	}
}
