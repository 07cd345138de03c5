/*
 * Trigger source stored as an int; fromValue maps any unknown number back to SRC_UNKNOW, so
 * decoding never yields null.
 */
package net.youmi.push.android.cache;

/**
 * 触发来源
 */
public enum SourceType {
	SRC_UNKNOW(0);

	private final int value;

	SourceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static SourceType fromValue(int value) {
		for (SourceType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return SRC_UNKNOW;
	}
}
