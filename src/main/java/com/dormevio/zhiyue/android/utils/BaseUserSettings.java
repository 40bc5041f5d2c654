/*
 * Wraps one private SharedPreferences file, base_user_settings, with a getter and a setter per
 * key. Each setter opens its own editor and calls commit(), which writes synchronously, so several
 * setters in a row write the file once per call. Push tokens read as an empty string and commit
 * times as 0 when nothing was stored, while the app params read as null.
 */
package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device-wide settings kept in SharedPreferences: the last push token of each channel and when it
 * was committed; the app's parameters (JSON of AppParams) from the last app init.
 */
public class BaseUserSettings {
    protected final SharedPreferences prefs;

    public BaseUserSettings(Context context) {
        prefs = context.getSharedPreferences("base_user_settings", Context.MODE_PRIVATE);
    }

    public String getLastXiaoMiCid() {
        return prefs.getString("last_xiaomi_cid", "");
    }

    public void setLastXiaoMiCid(String cid) {
        prefs.edit().putString("last_xiaomi_cid", cid).commit();
    }

    public long getLastXiaoMiCidCommitTime() {
        return prefs.getLong("last_xiaomi_cid_time", 0);
    }

    public void setLastXiaoMiCidCommitTime(long time) {
        prefs.edit().putLong("last_xiaomi_cid_time", time).commit();
    }

    public String getLastHuaWeiCid() {
        return prefs.getString("last_huawei_cid", "");
    }

    public void setLastHuaWeiCid(String cid) {
        prefs.edit().putString("last_huawei_cid", cid).commit();
    }

    public long getLastHuaWeiCidCommitTime() {
        return prefs.getLong("last_huawei_cid_time", 0);
    }

    public void setLastHuaWeiCidCommitTime(long time) {
        prefs.edit().putLong("last_huawei_cid_time", time).commit();
    }

    public String getAppParams() {
        // Null rather than empty, unlike the tokens, so a caller can tell a value that was never
        // stored from a stored empty one.
        return prefs.getString("app_params", null);
    }

    public void setAppParams(String json) {
        prefs.edit().putString("app_params", json).commit();
    }
}
