package com.dormevio.zhiyue.android.utils.trace;

import android.app.Activity;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * Traces notable events of the app's screens to the log.
 */
public class ZhiyueEventTrace {

    private static final String TAG = "ZhiyueEventTrace";

    /** A start that did not go as planned (e.g. the splash timing out). */
    public static void startException(Activity activity, String reason) {
        // Error level, tagged ZhiyueEventTrace, naming the screen's class.
        Log.e(TAG, "start exception in " + activity.getClass().getSimpleName() + ": " + reason);
    }
}
