/*
 * Both public starters call start, which puts the chat type and the user's name and id as extras
 * and opens ChattingActivity from the given activity.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

/** Opens a chat with a user: a private chat, or a chat with an admin. */
public class ChattingActivityFactory {
	/**
	 * Values of the chatType extra; the name and id extras are the same for both types.
	 */
	public static final String CHAT_TYPE_PRIVATE = "private";
	public static final String CHAT_TYPE_ADMIN = "admin";

	public static void startAdminChatting(Activity activity, String userName, String userId) {
		start(activity, CHAT_TYPE_ADMIN, userName, userId);
	}

	public static void startPrivateChatting(Activity activity, String userName, String userId) {
		start(activity, CHAT_TYPE_PRIVATE, userName, userId);
	}

	/**
	 * The extra keys are plain strings, so the chat screen must read exactly these keys.
	 */
	private static void start(Activity activity, String type, String userName, String userId) {
		Intent intent = new Intent(activity, ChattingActivity.class);
		intent.putExtra("chatType", type);
		intent.putExtra("userName", userName);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}
}
