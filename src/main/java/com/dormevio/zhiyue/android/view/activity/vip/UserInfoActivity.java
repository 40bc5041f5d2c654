package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.UserInfoLoader;
import com.dormevio.zhiyue.android.view.commen.ILoadingView;

/**
 * A user's profile (UserInfoActivityFactory opens it): the OtherUserInfoHeaderView filled with
 * the user as the server gives it. It loads again when the app's user changes (a sign-in from
 * here) and after the own profile was edited.
 */
public class UserInfoActivity extends Activity implements ILoadingView {
	private OtherUserInfoHeaderView header;
	private ZhiyueModel zhiyueModel;
	private String loadedForUserId;
	private boolean loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		zhiyueModel = ZhiyueApplication.getApplication().getZhiyueModel();
		header = new OtherUserInfoHeaderView(this, this);
		((ViewGroup) findViewById(R.id.fl_ou_content)).addView(header.getHeaderView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loaded || !StringUtils.equals(loadedForUserId, zhiyueModel.getUserId()))
			load();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == OtherUserInfoHeaderView.REQUESTCODE_EDTI_INFO)
			load();
	}

	OtherUserInfoHeaderView getHeader() {
		return header;
	}

	private void load() {
		loaded = true;
		loadedForUserId = zhiyueModel.getUserId();
		new UserInfoLoader(zhiyueModel, UserInfoActivityFactory.getUserId(getIntent()))
				.setCallback(new UserInfoLoader.Callback() {
					@Override
					public void onBeginLoad() {
						showLoading();
					}

					@Override
					public void handle(Exception e, User user) {
						hideLoading();
						if (e != null || user == null) {
							Notice.notice(UserInfoActivity.this, "加载失败");
						} else {
							((TextView) findViewById(R.id.tv_real_header_title)).setText(user.getName());
							header.setInfo(user);
						}
					}
				}).execute();
	}

	@Override
	public void showLoading() {
		findViewById(R.id.pb_ou_loading).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		findViewById(R.id.pb_ou_loading).setVisibility(View.GONE);
	}
}
