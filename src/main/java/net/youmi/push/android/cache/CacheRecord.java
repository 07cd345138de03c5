/*
 * Install session record. It is serialised to JSON with the one-letter keys a to g, encrypted with
 * Crypto under a caller-supplied key and Base64-encoded, and decode reverses those steps. create
 * stamps the creation time so isExpired can age the record, and decode restores the stored time
 * instead of taking a new one.
 */
package net.youmi.push.android.cache;

import android.util.Base64;

import org.json.JSONObject;

import net.youmi.push.android.cache.crypto.Crypto;
import net.youmi.push.android.common.json.JsonUtil;

/**
 * 安装会话：期望安装的包名、提示、渠道、APK文件名（appKey）、来源和是否发送效果记录
 */
public class CacheRecord {

	private String key;
	private String alertTips;
	private String channelId;
	private String appKey;
	/**
	 * Starts as the unknown type, and create keeps it when given null, so encode can call getValue
	 * without a null check.
	 */
	private SourceType srcType = SourceType.SRC_UNKNOW;
	private boolean sendFlag;
	private long createTime;

	public static CacheRecord create(String key, String alertTips, String channelId, String appKey, SourceType srcType, boolean sendFlag) {
		CacheRecord record = new CacheRecord();
		record.key = key;
		record.alertTips = alertTips;
		record.channelId = channelId;
		record.appKey = appKey;
		if (srcType != null) {
			record.srcType = srcType;
		}
		record.sendFlag = sendFlag;
		record.createTime = System.currentTimeMillis();
		return record;
	}

	public boolean hasKey() {
		// An empty key counts as absent.
		return key != null && key.length() > 0;
	}

	public String getKey() {
		return key;
	}

	public boolean isExpired(long maxMillis) {
		// E.g. a record created at 1000 ms and checked at 5000 ms with maxMillis 3000 gives 4000 >
		// 3000, so it is expired; an age exactly equal to maxMillis is not.
		return System.currentTimeMillis() - createTime > maxMillis;
	}

	/**
	 * 安装后是否打开应用并发送效果记录
	 */
	public boolean isSendFlag() {
		return sendFlag;
	}

	/**
	 * 安装提示
	 */
	public String getAlertTips() {
		return alertTips;
	}

	/**
	 * 下载的APK文件名
	 */
	public String getAppKey() {
		return appKey;
	}

	public SourceType getSrcType() {
		return srcType;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * 加密为 Base64 文本
	 */
	public static String encode(CacheRecord record, String fileKey) {
		try {
			JSONObject json = new JSONObject();
			json.put("a", record.key);
			json.put("b", record.alertTips);
			json.put("c", record.channelId);
			json.put("d", record.appKey);
			json.put("e", record.srcType.getValue());
			json.put("f", record.sendFlag);
			json.put("g", record.createTime);
			// If encryption fails, Crypto returns null and the Base64 step throws; the catch then
			// makes the result null.
			byte[] data = Crypto.encrypt(json.toString().getBytes("UTF-8"), fileKey);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * 解密失败（如密钥不符）时返回 null
	 */
	public static CacheRecord decode(String text, String fileKey) {
		try {
			// With the wrong key, decryption typically fails on padding and Crypto returns null;
			// building the String then throws, and the catch returns null.
			byte[] data = Crypto.decrypt(Base64.decode(text, Base64.NO_WRAP), fileKey);
			JSONObject json = JsonUtil.parse(new String(data, "UTF-8"));
			if (json != null) {
				CacheRecord record = new CacheRecord();
				record.key = JsonUtil.getString(json, "a", null);
				record.alertTips = JsonUtil.getString(json, "b", null);
				record.channelId = JsonUtil.getString(json, "c", null);
				record.appKey = JsonUtil.getString(json, "d", null);
				// An unknown source value maps back to the unknown type.
				record.srcType = SourceType.fromValue(JsonUtil.getInt(json, "e", 0));
				record.sendFlag = JsonUtil.getBoolean(json, "f", false);
				// A missing time reads as 0, which makes the record look expired for any realistic
				// maxMillis.
				record.createTime = JsonUtil.getLong(json, "g", 0);
				return record;
			}
		} catch (Throwable e) {
		}
		return null;
	}
}
