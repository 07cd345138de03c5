/*
 * Computes MD5 digests as lowercase hex, either of a string's UTF-8 bytes or of a file's contents,
 * and compares a file with an expected digest.
 */
package net.youmi.push.android.util.hash;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要（32位小写十六进制）
 */
public class Encoder {

	public static String encode(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null text throws inside the try, so the result is null.
			return toHex(md.digest(text.getBytes("UTF-8")));
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * 文件的MD5是否与给出的一致（不区分大小写）
	 */
	public static boolean verifyFile(File file, String md5) {
		if (file == null || md5 == null || !file.exists()) {
			return false;
		}
		FileInputStream fis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = fis.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
			// The expected digest is trimmed and compared case-insensitively, so uppercase or
			// surrounding spaces still match.
			return md5.trim().equalsIgnoreCase(toHex(md.digest()));
		} catch (Throwable e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable e) {
				}
			}
		}
		return false;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking to 0 to 255 and padding to two digits turns byte -1 into ff and byte 5 into
			// 05.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
