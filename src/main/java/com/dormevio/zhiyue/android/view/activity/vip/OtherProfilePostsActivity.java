package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/** The list of a user's posts (opened only). */
public class OtherProfilePostsActivity extends Activity {

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfilePostsActivity.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}
}
