/*
 * Carries a clip's id, name and column type to a new ClipActivity under the three public extra
 * keys.
 */
package com.dormevio.zhiyue.android.view.activity.clip;

import android.app.Activity;
import android.content.Intent;

/** A clip's own screen, of the clip's column type (only started here). */
public class ClipActivity extends Activity {
    public static final String EXTRA_CLIP_ID = "clipId";
    public static final String EXTRA_CLIP_NAME = "clipName";
    public static final String EXTRA_COLUMN = "column";

    /**
     * Each argument is put into the intent as given; none is checked.
     */
    public static void start(Activity activity, String clipId, String clipName, String column) {
        Intent intent = new Intent(activity, ClipActivity.class);
        intent.putExtra(EXTRA_CLIP_ID, clipId);
        intent.putExtra(EXTRA_CLIP_NAME, clipName);
        intent.putExtra(EXTRA_COLUMN, column);
        activity.startActivity(intent);
    }
}
