package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.user.User;

/** The server's answer to a sign-in: code 0 with the user and its new token, else why not. */
public class VipLoginMeta extends ActionMessage {
	private User user;
	/**
	 * Only meaningful with code 0. ZhiyueModel.login stores it only then, and only when a user
	 * came back.
	 */
	private String token;

	public User getUser() {
		return user;
	}

	public String getToken() {
		return token;
	}
}
