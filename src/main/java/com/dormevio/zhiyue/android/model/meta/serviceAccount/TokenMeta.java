package com.dormevio.zhiyue.android.model.meta.serviceAccount;

/**
 * The shop's signing key and salt for the signed-in user.
 */
public class TokenMeta {
    /**
     * Both values start null, so check them before signing with them.
     */
    private String app_key;
    private String salt;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
