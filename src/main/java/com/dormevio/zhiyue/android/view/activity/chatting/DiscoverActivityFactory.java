/*
 * Starts the nested DiscoverActivity with the given DiscoverType's id and name as extras, under
 * the public key constants so the screen can read them back.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.chatting.DiscoverType;

/** Opens the discover screen of a DiscoverType. */
public class DiscoverActivityFactory {
    public static final String EXTRA_TYPE_ID = "discoverTypeId";
    public static final String EXTRA_TYPE_NAME = "discoverTypeName";

    /** The discover screen (only started here). */
    public static class DiscoverActivity extends Activity {
    }

    /**
     * type must not be null, because its getters are called before the intent is sent.
     */
    public static void start(Activity activity, DiscoverType type) {
        Intent intent = new Intent(activity, DiscoverActivity.class);
        intent.putExtra(EXTRA_TYPE_ID, type.getId());
        intent.putExtra(EXTRA_TYPE_NAME, type.getName());
        activity.startActivity(intent);
    }
}
