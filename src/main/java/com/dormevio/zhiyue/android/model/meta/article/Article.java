package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.model.meta.SocialShare;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An article as the lists hold it: its article id, the id of its item in a list, and title; a
 * user's posts also bring their text, pictures, time (seconds) and counts, which the post row reads.
 */
public class Article {

    private String id;
    private String itemId;
    private String title;
    private UserInfo creator;
    private Content content = new Content();
    private SocialShare socialShare;
    private String shareText;
    private String shareUrl;
    private String weiboShareText;
    private String text;
    private List<String> imageIds;
    private long articleTime;
    private int agreeCount;
    private int commentCount;

    /** The article's body: its images. */
    public static class Content {
        private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

        public List<ImageInfo> getImageInfos() {
            return imageInfos;
        }
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public Content getContent() {
        return content;
    }

    /** What the server offers to share about it; null when it offers nothing. */
    public SocialShare getSocialShare() {
        return socialShare;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWeiboShareText() {
        return weiboShareText;
    }

    public String getText() {
        return text;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    public long getArticleTime() {
        return articleTime;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
