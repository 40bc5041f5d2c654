package com.dormevio.zhiyue.android.view.badge;

import android.content.Context;
import android.content.Intent;

/** Tells the app's badge holders (the navigation) that a clip's unread mark is to be cleared. */
public class BadgeBroadcast {
    public static final String ACTION_CLEAR_CLIP = "com.dormevio.zhiyue.android.badge.CLEAR_CLIP";
    public static final String EXTRA_CLIP_ID = "clipId";

    public static void clearAppClip(Context context, String clipId) {
        Intent intent = new Intent(ACTION_CLEAR_CLIP);
        // Limits the broadcast to this app's own receivers, so other apps never hear which clip
        // was cleared.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CLIP_ID, clipId);
        context.sendBroadcast(intent);
    }
}
