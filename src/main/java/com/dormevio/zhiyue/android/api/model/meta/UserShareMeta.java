package com.dormevio.zhiyue.android.api.model.meta;

/** A user's own share of a profile: title, text and link. */
public class UserShareMeta {
	/**
	 * There are no setters, so nothing in this class changes a value once it is built.
	 */
	private String title;
	private String text;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
