/*
 * Opens the posts list for one user, with the user id and type as intent extras, so that its
 * result comes back to the caller's onActivityResult under requestCode.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;

/** The new posts of the people a user follows (only started here). */
public class ArticlePostsListActivity extends Activity {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TYPE = "type";

    public static void start(Activity activity, String userId, String type, int requestCode) {
        Intent intent = new Intent(activity, ArticlePostsListActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivityForResult(intent, requestCode);
    }
}
