/*
 * DES cipher helpers. run builds the key from the UTF-8 bytes of a string and encrypts or decrypts
 * in ECB mode with PKCS5 padding. The public methods return null on any error.
 */
package net.youmi.push.android.cache.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，密钥取 key 的前8个字节
 */
public class Crypto {

	private static byte[] run(int mode, byte[] data, String key) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the key, so a key shorter than 8 UTF-8 bytes
		// throws and the caller gets null.
		SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, secret);
		return cipher.doFinal(data);
	}

	public static byte[] encrypt(byte[] data, String key) {
		try {
			return run(Cipher.ENCRYPT_MODE, data, key);
		} catch (Throwable e) {
		}
		return null;
	}

	public static byte[] decrypt(byte[] data, String key) {
		try {
			return run(Cipher.DECRYPT_MODE, data, key);
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * 以文本自身为密钥加密，返回 Base64 文本，用来由一个标识派生密钥
	 */
	public static String encrypt(String text) {
		try {
			// The same text serves as both data and key, so equal inputs always give equal output.
			return Base64.encodeToString(encrypt(text.getBytes("UTF-8"), text), Base64.NO_WRAP);
		} catch (Throwable e) {
		}
		return null;
	}
}
