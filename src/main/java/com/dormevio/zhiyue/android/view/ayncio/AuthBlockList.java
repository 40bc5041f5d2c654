/*
 * Turns block and unblock requests into the UserFollowTask actions "block" and "unblock". The
 * exception and the server answer are packed into one CommitResult for the callback; the begin
 * stage is ignored.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.StringUtils;

/** Blocks or unblocks a user (an author) on the server; the callback runs on the main thread. */
public class AuthBlockList {

	public interface CommitCallback {
		void handle(CommitResult result);
	}

	/** The server's answer, or the exception that kept it from coming. */
	public static class CommitResult {
		public ActionMessage message;
		public Exception e;

		/**
		 * Prefers the server's non-blank message, then the exception's. For example, a blank
		 * message with a timeout exception gives the exception text, and neither gives null. The
		 * code is not checked, so a success answer that carries text also returns it.
		 */
		public String errorMsg() {
			if (message != null && StringUtils.isNotBlank(message.getMessage()))
				return message.getMessage();
			return e != null ? e.getMessage() : null;
		}
	}

	private final ZhiyueModel zhiyueModel;

	public AuthBlockList(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public static void blockAuth(ZhiyueModel zhiyueModel, String userId, CommitCallback callback) {
		new AuthBlockList(zhiyueModel).commit("block", userId, callback);
	}

	public void removeBlockAuth(String userId, CommitCallback callback) {
		commit("unblock", userId, callback);
	}

	private void commit(String action, String userId, final CommitCallback callback) {
		new UserFollowTask(zhiyueModel).run(action, userId, new UserFollowTask.FollowTaskCallback() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, ActionMessage message) {
				CommitResult result = new CommitResult();
				result.e = e;
				result.message = message;
				callback.handle(result);
			}
		});
	}
}
