package com.dormevio.zhiyue.android.model.meta;

import java.util.List;

/** Friends' new posts: how many posts, from how many people, and some of their avatars. */
public class UserDynamic {
    /**
     * Has no setters. Counts read 0 and avatars null until filled.
     */
    private int articleCount;
    private int userCount;
    private List<String> avatars;

    public int getArticleCount() {
        return articleCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<String> getAvatars() {
        return avatars;
    }
}
