/*
 * Fetches one user's profile through the API on a GenericAsyncTask and forwards the begin and
 * result stages to an optional Callback, dropping the status code.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.User;

/** Loads a user's profile from the server; the callback runs on the main thread. */
public class UserInfoLoader {

	public interface Callback {
		void handle(Exception e, User user);

		void onBeginLoad();
	}

	private final ZhiyueModel zhiyueModel;
	private final String userId;
	/**
	 * May stay null, since both stages check it. Set it before execute, because onBeginLoad fires
	 * during the execute call itself.
	 */
	private Callback callback;

	public UserInfoLoader(ZhiyueModel zhiyueModel, String userId) {
		this.zhiyueModel = zhiyueModel;
		this.userId = userId;
	}

	public UserInfoLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Each call starts a new request for the same userId.
	 */
	public void execute() {
		new GenericAsyncTask<User>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getApi().getUserInfo(userId);
			}
		}.setCallback(new GenericAsyncTask.Callback<User>() {
			@Override
			public void onBegin() {
				if (callback != null)
					callback.onBeginLoad();
			}

			@Override
			public void handle(Exception e, User user, int code) {
				if (callback != null)
					callback.handle(e, user);
			}
		}).execute();
	}
}
