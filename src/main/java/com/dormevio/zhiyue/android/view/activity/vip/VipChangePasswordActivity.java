package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;

/** Changes the password (only started here). */
public class VipChangePasswordActivity extends Activity {
}
