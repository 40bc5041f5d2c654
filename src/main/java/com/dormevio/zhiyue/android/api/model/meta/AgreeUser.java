package com.dormevio.zhiyue.android.api.model.meta;

/** One user in an agree or join list; anonymous 1 hides who it is; actionTime in ms. */
public class AgreeUser {
	private String userId;
	private String name;
	private String avatar;
	private String desc;
	private String gender;
	private int level;
	private boolean admin;
	/**
	 * An int, not a boolean. Only 1 has a meaning in the class comment, so test for 1 rather than
	 * for non-zero.
	 */
	private int anonymous;
	/**
	 * Milliseconds, unlike ArticleBvo.articleTime, which is in seconds.
	 */
	private long actionTime;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDesc() {
		return desc;
	}

	public String getGender() {
		return gender;
	}

	public int getLevel() {
		return level;
	}

	public boolean isAdmin() {
		return admin;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public long getActionTime() {
		return actionTime;
	}
}
