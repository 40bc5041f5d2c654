/*
 * Launcher for the score screen: start opens it with no extras and expects no result.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/** The user's score (only started here). */
public class VipScoreMallActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VipScoreMallActivity.class));
    }
}
