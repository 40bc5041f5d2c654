package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.article.ArticleDetailActivity;

/**
 * Opens an article's screen.
 */
public class ArticleJumper {

    private final Activity activity;

    public ArticleJumper(Activity activity) {
        this.activity = activity;
    }

    public void gotoArticleAction(String articleId) {
        gotoArticleAction(articleId, false, 0);
    }

    /** toComment opens it at the comments; from tells where the jump came from. */
    public void gotoArticleAction(String articleId, boolean toComment, int from) {
        // The extra keys articleId, toComment and from must match the ones ArticleDetailActivity
        // reads. activity must still be live when this starts it.
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("toComment", toComment);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }
}
