/*
 * Immutable holder of a shortcut's label, icon resource id and the class name of the activity it
 * starts.
 */
package net.youmi.push.android.cache;

/**
 * 快捷方式所需的启动Activity信息
 */
public class ShortcutInfo {

	private String label;
	private int icon;
	private String className;

	public ShortcutInfo(String label, int icon, String className) {
		this.label = label;
		this.icon = icon;
		this.className = className;
	}

	public String getLabel() {
		return label;
	}

	public int getIcon() {
		return icon;
	}

	public String getClassName() {
		return className;
	}
}
