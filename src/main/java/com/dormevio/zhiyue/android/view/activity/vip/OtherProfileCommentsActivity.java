/*
 * Opens the comment list of the user with the given id, passed under the plain key "userId".
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/** The list of a user's comments (opened only). */
public class OtherProfileCommentsActivity extends Activity {

	public static void start(Activity activity, String userId) {
		Intent intent = new Intent(activity, OtherProfileCommentsActivity.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}
}
