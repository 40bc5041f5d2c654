package com.dormevio.zhiyue.android.api.model.meta;

/** The author of a post as a feed row shows it; gender "1" man, "2" woman. */
public class UserInfo {
    private String userId;
    private String name;
    private String avatar;
    /**
     * A string, so compare it with "1" and "2" by equals. Any other value, null included, is
     * neither.
     */
    private String gender;
    private int level;
    private boolean admin;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public boolean isAdmin() {
        return admin;
    }
}
