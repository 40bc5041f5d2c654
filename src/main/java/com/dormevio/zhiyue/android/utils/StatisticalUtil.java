package com.dormevio.zhiyue.android.utils;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.view.ayncio.ViewArticleCommiter;

/**
 * Usage counts the app reports to the server (its click records), sent off the main thread.
 */
public class StatisticalUtil {

    /** An article opened from a tapped push, with the push channel it came through. */
    public static void collectPushArticle(final String type, final String from, final String articleId,
                                          final String pushType) {
        // The form is flat pairs: each key is followed by its value.
        commit("action", "pushArticle", "type", type, "from", from, "articleId", articleId, "pushType", pushType);
    }

    /** A post opened from a list. */
    public static void articleViewCommit(ViewArticleCommiter.Stamp stamp) {
        commit(stamp.getForm());
    }

    /** A feed row opened: the feed's id and the row's place in it. */
    public static void feedView(String feedId, int position, String tagId, String articleId, String type) {
        // The position goes as text: 3 becomes "3".
        commit("action", "feedView", "feedId", feedId, "position", String.valueOf(position), "tagId", tagId,
                "articleId", articleId, "feedType", type);
    }

    /**
     * Keys sit at even indexes and values at odd ones. A value may be null when the caller passed
     * null.
     */
    private static void commit(final String... form) {
        // Sent on a pooled thread so the network call does not block the caller, which is often
        // the main thread.
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed count is only logged. It is never retried or thrown to the caller.
                    ZhiyueApi.getInstance().commitClick(form);
                } catch (Exception e) {
                    Log.e("StatisticalUtil", "not counted: " + e.getMessage());
                }
            }
        });
    }
}
