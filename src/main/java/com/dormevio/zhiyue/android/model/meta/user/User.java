/*
 * Holds one user's account state, profile links and profile counters as plain fields, and every
 * method only reads or writes one field. The nested and shared-type fields (region, adminUrls,
 * socialShare, shareUser, extInfo, score) have getters but no setters, so they stay null unless
 * something fills the fields directly. A caller must check each for null before reading through
 * it. A fresh instance has every flag false, nickStatus 0, createTime 0 and every string null.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.UserShareMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;

/**
 * A user as the server describes one. anonymous is true until the user signs in; nickStatus 1
 * means the user must choose a name; binded means a phone is bound; gender "1" man, "2" woman.
 */
public class User {
    /** Pages of the app's site for this user: inviting friends and making a complaint (may be blank). */
    public static class AdminUrls {
        /**
         * Neither URL has a setter, so both read null until the fields are filled directly, and
         * callers should also allow for blank text.
         */
        private String invateUrl;
        private String informUrl;

        public String getInvateUrl() {
            return invateUrl;
        }

        public String getInformUrl() {
            return informUrl;
        }
    }

    private String id;
    private String name;
    /**
     * Defaults to false, so an instance whose field was never filled reads as signed in; nothing
     * in this class derives it from id.
     */
    private boolean anonymous;
    /**
     * Only the value 1 asks for a name; the unset default 0 does not.
     */
    private int nickStatus;
    private boolean binded;
    private String phone;
    private String avatar;
    private boolean admin;
    /**
     * Kept as text, so compare with "1" and "2" through equals; a null or any other value matches
     * neither gender.
     */
    private String gender;
    private String desc;
    private String regionName;
    /**
     * 0 when unset; this class fixes no unit for it.
     */
    private long createTime;
    private boolean block;
    private boolean following;
    private PortalRegion region;
    private AdminUrls adminUrls;
    /**
     * Independent of block: setting one never changes the other.
     */
    private boolean postBlocked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public int getNickStatus() {
        return nickStatus;
    }

    public void setNickStatus(int nickStatus) {
        this.nickStatus = nickStatus;
    }

    public boolean isBinded() {
        return binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /** The portal region the user lives in. */
    public PortalRegion getRegion() {
        return region;
    }

    /**
     * Null when unset, so check it before calling either URL getter.
     */
    public AdminUrls getAdminUrls() {
        return adminUrls;
    }

    /** True when the server has stopped this user from posting. */
    public boolean isPostBlocked() {
        return postBlocked;
    }

    public void setPostBlocked(boolean postBlocked) {
        this.postBlocked = postBlocked;
    }

    // ---- the profile: share data, counts and score ----

    private SocialShare socialShare;
    private UserShareMeta shareUser;
    private ExtInfo extInfo;
    private Score score;

    public SocialShare getSocialShare() {
        return socialShare;
    }

    public UserShareMeta getShareUser() {
        return shareUser;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    public Score getScore() {
        return score;
    }

    /** The profile's counters as text: followers, following, posts, topics, agrees, replies; the level image. */
    public static class ExtInfo {
        /**
         * Every counter is a string as received, so a caller must parse it before doing arithmetic
         * and must handle null or non-numeric text.
         */
        private String levelImg;
        private String followed;
        private String follows;
        private String posts;
        private String subject;
        private String agree;
        private String reply;

        public String getLevelImg() {
            return levelImg;
        }

        public String getFollowed() {
            return followed;
        }

        public String getFollows() {
            return follows;
        }

        public String getPosts() {
            return posts;
        }

        public String getSubject() {
            return subject;
        }

        public String getAgree() {
            return agree;
        }

        public String getReply() {
            return reply;
        }
    }

    public static class Score {
        /**
         * Text like the profile counters, not a number; null when unset.
         */
        private String score;

        public String getScore() {
            return score;
        }
    }
}
