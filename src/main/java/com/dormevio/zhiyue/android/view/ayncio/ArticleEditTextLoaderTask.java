/*
 * Fetches a post's editable text through ZhiyueModel.getArticleEditText on a GenericAsyncTask and
 * relays both callback stages to a simpler two-argument Callback.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleEditText;

/** Loads the editable content of the user's post from the server. */
public class ArticleEditTextLoaderTask {

    public interface Callback {
        void onBegin();

        void handle(Exception e, ArticleEditText articleEditText);
    }

    private final ZhiyueModel zhiyueModel;

    public ArticleEditTextLoaderTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    /**
     * callback must be non-null. onBegin runs on the main thread before the fetch, and handle runs
     * after it with the exception (the text then null) or with the loaded text.
     */
    public void getArticleEditText(final String itemId, final Callback callback) {
        new GenericAsyncTask<ArticleEditText>() {
            @Override
            protected void query(Result result) throws Exception {
                result.result = zhiyueModel.getArticleEditText(itemId);
            }
        }.setCallback(new GenericAsyncTask.Callback<ArticleEditText>() {
            @Override
            public void onBegin() {
                callback.onBegin();
            }

            @Override
            public void handle(Exception e, ArticleEditText result, int code) {
                // The status code from GenericAsyncTask is always 0, so dropping it loses nothing.
                callback.handle(e, result);
            }
        }).execute();
    }
}
