/*
 * Launcher for the wallet screen: start opens it with no extras and expects no result.
 */
package com.dormevio.zhiyue.android.view.activity.vip.account;

import android.app.Activity;
import android.content.Intent;

/** The user's wallet (only started here). */
public class MyWalletActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyWalletActivity.class));
    }
}
