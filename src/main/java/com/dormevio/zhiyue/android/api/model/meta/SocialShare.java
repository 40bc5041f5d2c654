package com.dormevio.zhiyue.android.api.model.meta;

/** What the server offers to share about something: title, text, link, image id, the text for a microblog. */
public class SocialShare {
	/**
	 * An image id, per the class comment, not a URL. Load it through ImageLoaderZhiyue's id-based
	 * methods.
	 */
	private String image;
	private String title;
	private String desc;
	private String url;
	private String weiboDesc;

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getWeiboDesc() {
		return weiboDesc;
	}
}
