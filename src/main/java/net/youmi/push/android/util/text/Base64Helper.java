/*
 * Helpers for blank checks, UTF-8 Base64 encoding and decoding, and the javascript: prefix that
 * scripts run in a WebView begin with.
 */
package net.youmi.push.android.util.text;

import android.util.Base64;

public class Base64Helper {

	/**
	 * 页面脚本以 javascript: 地址执行
	 */
	private static final String SCRIPT_BASE_URL = "javascript:";

	public static boolean isEmpty(String s) {
		// Strings made only of whitespace count as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Base64 解码为 UTF-8 文本；为空或无法解码时返回 null
	 */
	public static String decode(String s) {
		try {
			if (!isEmpty(s)) {
				return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * UTF-8 文本的 Base64 编码（包名在安装会话中以此传递）
	 */
	public static String encode(String s) {
		try {
			// NO_WRAP keeps the output on one line with no trailing newline; a null input gives
			// null.
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Throwable e) {
		}
		return null;
	}

	public static String getScriptBaseUrl() {
		return SCRIPT_BASE_URL;
	}
}
