package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.vip.UserInfoActivity;

/** Opens a user's profile; the profile reads its extras back through the getters. */
public class UserInfoActivityFactory {
	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";
	private static final String SEND_AS_FINISH = "sendAsFinish";

	/** sendAsFinish: the profile was opened from a chat, so its message button only goes back. */
	public static void start(Context context, String userId, boolean sendAsFinish) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra(USER_ID, userId);
		intent.putExtra(SEND_AS_FINISH, sendAsFinish);
		// A non-activity context has no task to start into, so NEW_TASK is needed there. From an
		// activity, the profile opens in that activity's task.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getUserId(Intent intent) {
		return intent.getStringExtra(USER_ID);
	}

	/**
	 * start() never puts USER_NAME, so this is null for profiles it opened.
	 */
	public static String getUserName(Intent intent) {
		return intent.getStringExtra(USER_NAME);
	}

	public static boolean getSendAsFinish(Intent intent) {
		// False when the extra is absent.
		return intent.getBooleanExtra(SEND_AS_FINISH, false);
	}
}
