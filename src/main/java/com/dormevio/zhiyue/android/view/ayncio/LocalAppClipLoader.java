package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * Loads the app's clips from the stored copy of the last app init, on the caller's thread.
 */
public class LocalAppClipLoader {

    public static class Result {
        public ClipMetaList appClips;
    }

    private final ZhiyueApplication application;

    public LocalAppClipLoader(ZhiyueApplication application) {
        this.application = application;
    }

    /** The clips the model has or the stored copy gives; appClips is null when there are none. */
    public Result syncLoad() {
        // The Result is never null. appClips stays null on a read error too.
        Result result = new Result();
        try {
            // Runs on the caller's thread, so a call from the main thread reads there.
            result.appClips = application.getZhiyueModel().loadLocalAppClips();
        } catch (Exception e) {
            // A read error is swallowed, and the caller sees it the same as no clips.
            Log.e("LocalAppClipLoader", "stored clips unreadable: " + e.getMessage());
        }
        return result;
    }
}
