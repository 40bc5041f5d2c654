package com.dormevio.zhiyue.android.utils;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.service.ThreadManager;

/**
 * Usage counts the app reports to the server, sent off the main thread.
 */
public class StatisticalUtil {

    /** An article opened from a tapped push, with the push channel it came through. */
    public static void collectPushArticle(final String type, final String from, final String articleId,
                                          final String pushType) {
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZhiyueApi.getInstance().commitClick("action", "pushArticle", "type", type, "from", from,
                            "articleId", articleId, "pushType", pushType);
                } catch (Exception e) {
                    Log.e("StatisticalUtil", "push article not counted: " + e.getMessage());
                }
            }
        });
    }
}
