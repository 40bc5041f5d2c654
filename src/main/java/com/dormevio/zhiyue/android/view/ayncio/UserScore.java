/*
 * Sends an article share to the model's shareArticle off the main thread and passes the answer to
 * the caller's GenericAsyncTask callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/** Reports the user's shares to the server, which counts them toward the user's score. */
public class UserScore {
    private final ZhiyueModel zhiyueModel;

    public UserScore(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    public void shareArticle(final String articleId, String itemId, final int target, final String shareText,
                             Object extra, int type, GenericAsyncTask.Callback<ActionMessage> callback) {
        new GenericAsyncTask<ActionMessage>() {
            @Override
            protected void query(Result result) throws Exception {
                // target is passed as its decimal text, so 2 becomes "2". The callback may be
                // null, in which case GenericAsyncTask skips it.
                result.result = zhiyueModel.shareArticle(articleId, String.valueOf(target), shareText);
            }
        }.setCallback(callback).execute();
    }
}
