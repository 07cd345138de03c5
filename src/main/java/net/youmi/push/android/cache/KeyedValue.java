/*
 * Single string value stored under a key, with the string itself as its serialised form. The
 * one-argument constructor leaves the lifetime at -1, which means the value never expires.
 */
package net.youmi.push.android.cache;

/**
 * 以键保存的一个字符串值
 */
public class KeyedValue implements CacheRequest {

	private String key;
	private long expire = -1;
	private String value;

	public KeyedValue(String key) {
		this.key = key;
	}

	public KeyedValue(String key, long expire) {
		this.key = key;
		this.expire = expire;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String peekValue() {
		return value;
	}

	@Override
	public String toJson() {
		return value;
	}

	@Override
	public boolean fromJson(String json) {
		value = json;
		// Returns false for a null string, and the stored value is cleared in that case too.
		return json != null;
	}

	@Override
	public String getCacheKey() {
		return key;
	}

	@Override
	public long getExpireMillis() {
		return expire;
	}
}
