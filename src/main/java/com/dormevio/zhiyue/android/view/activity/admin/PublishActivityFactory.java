package com.dormevio.zhiyue.android.view.activity.admin;

import android.content.Intent;

/** The publish screens' draft: a draft's JSON travels in the intent under JSON. */
public class PublishActivityFactory {
    public static final String JSON = "PUBLISH_DRAFT_JSON";

    /** The draft JSON the intent carries, or null. */
    public static String getJson(Intent intent) {
        // A null intent and an intent without the extra both give null.
        return intent == null ? null : intent.getStringExtra(JSON);
    }
}
