package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/** Follows or unfollows a user on the server; the callback runs on the main thread. */
public class UserFollowTask {

	public interface FollowTaskCallback {
		void onBegin();

		void handle(Exception e, ActionMessage message);
	}

	private final ZhiyueModel zhiyueModel;

	public UserFollowTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void followUser(String userId, FollowTaskCallback callback) {
		run("follow", userId, callback);
	}

	public void unfollowUser(String userId, FollowTaskCallback callback) {
		run("unfollow", userId, callback);
	}

	/** action: follow, unfollow, block or unblock (AuthBlockList uses the latter two). */
	void run(final String action, final String userId, final FollowTaskCallback callback) {
		new GenericAsyncTask<ActionMessage>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = zhiyueModel.getApi().userAction(action, userId);
			}
		}.setCallback(new GenericAsyncTask.Callback<ActionMessage>() {
			@Override
			public void onBegin() {
				callback.onBegin();
			}

			@Override
			public void handle(Exception e, ActionMessage message, int code) {
				// The code, always 0, is dropped. The callback must not be null.
				callback.handle(e, message);
			}
		}).execute();
	}
}
