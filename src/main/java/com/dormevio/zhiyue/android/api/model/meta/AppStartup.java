package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.util.Map;

/**
 * The server's answer to app init: the user (anonymous until signed in), its token, the app's clips,
 * and the app's record (AppParams among its fields).
 */
public class AppStartup {
    private User user;
    /**
     * ZhiyueModel.startup stores this as the user token only when it is not blank. A blank token
     * keeps the one already saved.
     */
    private String token;
    private ClipMetaList clips;
    /**
     * A raw map rather than a bean. ZhiyueModel.startup passes it to the application's
     * updateAppParams, so keys the server adds reach it without changes here.
     */
    private Map<String, Object> app;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ClipMetaList getClips() {
        return clips;
    }

    public void setClips(ClipMetaList clips) {
        this.clips = clips;
    }

    public Map<String, Object> getApp() {
        return app;
    }

    public void setApp(Map<String, Object> app) {
        this.app = app;
    }
}
