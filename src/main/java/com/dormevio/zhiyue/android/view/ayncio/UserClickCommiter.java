/*
 * Builds flat key/value forms for click and push events and sends each one through
 * ZhiyueApi.commitClick on the shared cached thread pool, with no result and no retry.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.Log;

/** Reports the user's clicks and the handling of pushes to the server, off the main thread. */
public class UserClickCommiter {
    private static final String TAG = "UserClickCommiter";

    public enum MessageProcessResult {
        IGNORED_FOR_APPID
    }

    private final ZhiyueApplication application;

    public UserClickCommiter(ZhiyueApplication application) {
        this.application = application;
    }

    /**
     * result must be non-null, since its enum name is sent.
     */
    public void commitMessageNotify(String msgId, String target, MessageProcessResult result) {
        commit("type", "push", "msgId", msgId, "target", target, "result", result.name());
    }

    public void commitPost(String entry, String subjectId) {
        commit("type", "post", "entry", entry, "subjectId", subjectId);
    }

    public void commitChecktel(boolean isBinded, String entry, String clipId) {
        // The boolean goes as the text "true" or "false".
        commit("type", "checktel", "binded", String.valueOf(isBinded), "entry", entry, "clipId", clipId);
    }

    public void commitPrivateMessage(String userId, String entry) {
        commit("type", "privateMessage", "userId", userId, "entry", entry);
    }

    /**
     * form alternates keys and values: commitChecktel(true, "menu", "c1") sends type=checktel,
     * binded=true, entry=menu, clipId=c1. Send errors are only logged, so callers never learn of
     * them.
     */
    private void commit(final String... form) {
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    application.getZhiyueApi().commitClick(form);
                } catch (Exception e) {
                    Log.e(TAG, "click report not sent: " + e.getMessage());
                }
            }
        });
    }
}
