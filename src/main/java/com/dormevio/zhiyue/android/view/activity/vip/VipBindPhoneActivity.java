/*
 * Lets the user submit a phone number to bind through the model's bindPhone call, which
 * GenericAsyncTask runs off the main thread. The number arrives in onInput from the
 * InputFormActivity form, which can be prefilled from the intent's PHONE extra. A non-null User
 * back means success, followed by a notice and finishOk; anything else shows a notice and keeps
 * the screen open.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.InputFormActivity;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/** Binds a phone to the user on the server; RESULT_OK once it is bound. */
public class VipBindPhoneActivity extends InputFormActivity {
    public static final String PHONE = "phone";
    public static final String TYPE = "type";

    public static void startForResult(Activity activity, int requestCode, String phone, String type) {
        activity.startActivityForResult(intent(activity, phone, type), requestCode);
    }

    public static void start(Activity activity, String phone, String type) {
        activity.startActivity(intent(activity, phone, type));
    }

    /**
     * Shared by start and startForResult, so both launch with the same two extras; a null value is
     * stored as null.
     */
    private static Intent intent(Activity activity, String phone, String type) {
        return new Intent(activity, VipBindPhoneActivity.class).putExtra(PHONE, phone).putExtra(TYPE, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.bind_phone_title, R.string.bind_phone_hint, R.string.bind_phone_btn);
        // A null PHONE extra leaves the field as initForm set it.
        if (getIntent().getStringExtra(PHONE) != null)
            input.setText(getIntent().getStringExtra(PHONE));
    }

    @Override
    protected void onInput(final String phone) {
        new GenericAsyncTask<User>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = ZhiyueApplication.getApplication().getZhiyueModel().bindPhone(phone);
            }
        }.setCallback(new GenericAsyncTask.Callback<User>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, User user, int code) {
                // A thrown exception leaves user null, so either test alone sends failures here;
                // the notice shows the exception's text or, when there is no exception, a fixed
                // Chinese failure message.
                if (e != null || user == null) {
                    Notice.notice(VipBindPhoneActivity.this, e == null ? "绑定失败" : e.getMessage());
                } else {
                    Notice.notice(VipBindPhoneActivity.this, R.string.bind_phone_ok);
                    finishOk(null);
                }
            }
        }).execute();
    }
}
