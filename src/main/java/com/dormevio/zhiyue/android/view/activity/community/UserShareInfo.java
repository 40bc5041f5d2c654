/*
 * A ShareInfo that also keeps the id of the shared user; the other arguments go to the parent
 * unchanged.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/** A share of a user's profile. */
public class UserShareInfo extends ShareInfo {
	/**
	 * Set once in the constructor.
	 */
	private final String userId;

	public UserShareInfo(String title, String userId, String text, int shareId, String url,
			List<ImageInfo> images, String appChName) {
		super(title, text, shareId, url, images, appChName);
		this.userId = userId;
	}
}
