package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the user the app runs as, kept in SharedPreferences: the user's token for the server. */
public class UserSettings {
    private static final String KEY_USER_TOKEN = "user_token";

    protected final SharedPreferences prefs;

    public UserSettings(Context context) {
        // Private to the app. Every key of this class lives in this one file.
        prefs = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    /** The token the server gave this user; "" before app init. */
    public String getUserToken() {
        return prefs.getString(KEY_USER_TOKEN, "");
    }

    public void setUserToken(String token) {
        // commit writes synchronously, so the value is stored when this returns.
        prefs.edit().putString(KEY_USER_TOKEN, token).commit();
    }

    /** The update time of a clip the app last recorded; 0 when none. */
    public long getClipUpdateTime(String clipId) {
        // One key per clip id. A null id becomes the key "clip_update_time_null".
        return prefs.getLong("clip_update_time_" + clipId, 0);
    }

    public void setClipUpdateTime(String clipId, long updateTime) {
        prefs.edit().putLong("clip_update_time_" + clipId, updateTime).commit();
    }

    /** The share target a user last posted a topic post with (SubjectPostActivity's 0..3), 4 = none (the default). */
    public int getPostTopicShareType(String userId) {
        // Keyed per user, so each user keeps their own choice.
        return prefs.getInt("post_topic_share_type_" + userId, 4);
    }

    public void setPostTopicShareType(String userId, int type) {
        prefs.edit().putInt("post_topic_share_type_" + userId, type).commit();
    }
}
