package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/** A user's followers (type "1") or the users they follow ("0") (opened only). */
public class ProfileFollowActivity extends Activity {

	public static void start(Activity activity, String userId, String type) {
		Intent intent = new Intent(activity, ProfileFollowActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}
}
