package com.dormevio.zhiyue.android.utils;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

/** Usage reports to the server (its click records), sent off the main thread. */
public class StatisticalUtil {
    private static final String TAG = "StatisticalUtil";

    /** A post opened from a list. */
    public static void articleViewCommit(ViewArticleCommiter.Stamp stamp) {
        commit(stamp.getForm());
    }

    /** A feed row opened: the feed's id and the row's place in it. */
    public static void feedView(String feedId, int position, String tagId, String articleId, String type) {
        commit("type", "feedView", "feedId", feedId, "position", String.valueOf(position), "tagId", tagId,
                "articleId", articleId, "feedType", type);
    }

    private static void commit(final String... form) {
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZhiyueApplication.getApplication().getZhiyueApi().commitClick(form);
                } catch (Exception e) {
                    Log.e(TAG, "report not sent: " + e.getMessage());
                }
            }
        });
    }
}
