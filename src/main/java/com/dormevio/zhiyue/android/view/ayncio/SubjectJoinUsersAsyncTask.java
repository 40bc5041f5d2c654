package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.AgreeUsersMeta;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/** Loads who joined a topic: a new list, or the next page added to it. */
public class SubjectJoinUsersAsyncTask {
	private final ZhiyueModel zhiyueModel;

	public SubjectJoinUsersAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/** The callback gets all the users loaded so far and the next page's offset ("-1" at the end). */
	public void loadJoinUsers(final String subjectId, final boolean isNew,
			final boolean isLoadLocal, GenericAsyncTask.Callback<AgreeUsersMeta> callback) {
		new GenericAsyncTask<AgreeUsersMeta>() {
			@Override
			protected void query(Result result) throws Exception {
				// isNew and isLoadLocal pass through unchanged. An exception reaches the callback
				// as e with a null result, and the code is 0.
				result.result = zhiyueModel.getAgreeUsersManager().getSubjectJoinUsers(subjectId,
						isNew, isLoadLocal);
			}
		}.setCallback(callback).execute();
	}
}
