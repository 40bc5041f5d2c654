package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.user.User;

/** Holds the user the app runs as (set by app init and by sign-in). */
public class UserManager {
    /**
     * Volatile so that a user set on one thread is seen by readers on others.
     */
    private volatile User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        // Read once into a local, so a setUser(null) between the check and the use cannot cause a
        // NullPointerException.
        User u = user;
        return u == null ? null : u.getId();
    }
}
