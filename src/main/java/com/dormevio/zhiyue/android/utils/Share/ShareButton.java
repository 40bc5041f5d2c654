package com.dormevio.zhiyue.android.utils.Share;

/**
 * One target of the share sheet: an app that takes shared text (its package and activity), or,
 * with no activity, the system's chooser of all such apps.
 */
public class ShareButton {
	private final CharSequence label;
	private final String packageName;
	private final String className;

	/**
	 * The system chooser entry has both packageName and className null. Every other entry names
	 * the activity to launch.
	 */
	public ShareButton(CharSequence label, String packageName, String className) {
		this.label = label;
		this.packageName = packageName;
		this.className = className;
	}

	public CharSequence getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}
}
