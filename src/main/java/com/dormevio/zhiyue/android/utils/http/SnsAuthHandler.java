package com.dormevio.zhiyue.android.utils.http;

import com.dormevio.zhiyue.android.model.meta.serviceAccount.TokenMeta;

/**
 * The signed-in user's credentials for the shop's requests: its app key and salt (from TokenMeta).
 */
public class SnsAuthHandler {
    /**
     * Volatile so a token set on one thread is seen by readers on other threads.
     */
    private volatile String app_key;
    private volatile String salt;

    public String getApp_key() {
        return app_key;
    }

    public String getSalt() {
        return salt;
    }

    public void setToken(TokenMeta token) {
        app_key = token.getApp_key();
        salt = token.getSalt();
    }
}
