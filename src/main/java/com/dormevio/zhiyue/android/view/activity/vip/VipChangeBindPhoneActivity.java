/*
 * Launches the phone-change screen with the current phone under the phone extra; the class holds
 * no logic beyond this entry point.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

/** Changes the bound phone (only started here). */
public class VipChangeBindPhoneActivity extends Activity {
    public static final String EXTRA_PHONE = "phone";

    public static void start(Activity activity, String phone) {
        activity.startActivity(new Intent(activity, VipChangeBindPhoneActivity.class).putExtra(EXTRA_PHONE, phone));
    }
}
