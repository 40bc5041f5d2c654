/*
 * Signs in through the model's login call: the button reads both fields, refuses blanks locally,
 * then runs the request off the main thread with the button disabled. A VipLoginMeta with code 0
 * ends the screen with RESULT_LOGIN_SUCCESS; otherwise the server's message or a fixed failure
 * string is shown and the form stays usable. The three start methods differ only in whether a
 * result is awaited and whether the entry and user extras are attached.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VipLoginMeta;
import com.dormevio.zhiyue.android.utils.DataStatistics.TraceActionCommiterBuilder.RegEntryType;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;

/**
 * Sign-in with a phone and a password through the server. On success the user is the model's
 * user and the screen ends with result code 1 (what its callers check), else a notice says why.
 */
public class VipLoginActivity extends Activity {
	/** The result code of a sign-in that succeeded. */
	public static final int RESULT_LOGIN_SUCCESS = 1;
	private static final String REG_ENTRY = "regEntry";
	private static final String USER_ID = "userId";

	private EditText phone;
	private EditText password;

	public static void startForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VipLoginActivity.class), requestCode);
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipLoginActivity.class));
	}

	/** entry: the action that needs the sign-in; userId: the user it was about. */
	public static void start(Activity activity, RegEntryType entry, String userId) {
		Intent intent = new Intent(activity, VipLoginActivity.class);
		intent.putExtra(REG_ENTRY, entry.name());
		intent.putExtra(USER_ID, userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_login);
		phone = (EditText) findViewById(R.id.et_login_phone);
		password = (EditText) findViewById(R.id.et_login_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(v);
			}
		});
	}

	private void login(final View button) {
		// Only the phone is trimmed; the password is sent exactly as typed, so leading or trailing
		// spaces are part of it.
		final String phoneText = phone.getText().toString().trim();
		final String passwordText = password.getText().toString();
		if (StringUtils.isBlank(phoneText) || StringUtils.isBlank(passwordText)) {
			Notice.notice(this, R.string.login_empty);
			return;
		}
		new GenericAsyncTask<VipLoginMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = ZhiyueApplication.getApplication().getZhiyueModel()
						.login(phoneText, passwordText);
			}
		}.setCallback(new GenericAsyncTask.Callback<VipLoginMeta>() {
			@Override
			public void onBegin() {
				// The button stays disabled for the whole request and is re-enabled first thing in
				// handle, so a second tap cannot start a parallel login.
				button.setEnabled(false);
			}

			@Override
			public void handle(Exception e, VipLoginMeta meta, int code) {
				button.setEnabled(true);
				// All three checks are needed: on an exception meta is null, and a returned meta
				// with a non-zero code is a refusal.
				if (e == null && meta != null && meta.getCode() == 0) {
					setResult(RESULT_LOGIN_SUCCESS);
					finish();
				} else if (meta != null && StringUtils.isNotBlank(meta.getMessage())) {
					Notice.notice(VipLoginActivity.this, meta.getMessage());
				} else {
					// Also reached on an exception, whose text is not shown, and when the server's
					// message is blank.
					Notice.notice(VipLoginActivity.this, R.string.login_failed);
				}
			}
		}).execute();
	}
}
