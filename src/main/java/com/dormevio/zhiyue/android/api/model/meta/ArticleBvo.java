/*
 * Holds one post's fields as parsed from the server, and all of them are read-only except
 * agreeCount. BasePostsViewHolder reads this object to bind a row. After an agree it writes the
 * server's new count back through setAgreeCount. When sharing, it converts the object into the
 * model's Article by property name, so renaming a getter here changes what the shared Article
 * receives.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.view.activity.article.topic.bean.SubjectArticleInfo;

import java.util.List;

/**
 * A post as a feed row shows it: title, text, pictures, author, source clip, place, time (seconds),
 * pin and share badges, counts, and its share data.
 */
public class ArticleBvo {
    /**
     * The id that BasePostsViewHolder sends with an agree request and uses to open the article
     * page.
     */
    private String id;
    private String itemId;
    private String title;
    /**
     * A post row hides its text view when this is blank, and shows the "more" link once it is
     * longer than 100 characters.
     */
    private String text;
    private List<String> imageIds;
    private long articleTime;
    private UserInfo creator;
    private String clipName;
    private String clipId;
    private String address;
    private int pin;
    private int shareExtScore;
    private int agreeCount;
    private int commentCount;
    private SubjectArticleInfo subjectInfo;
    private SocialShare socialShare;

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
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

    public UserInfo getCreator() {
        return creator;
    }

    public String getClipName() {
        return clipName;
    }

    public String getClipId() {
        return clipId;
    }

    public String getAddress() {
        return address;
    }

    public int getPin() {
        return pin;
    }

    public int getShareExtScore() {
        return shareExtScore;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public SubjectArticleInfo getSubjectInfo() {
        return subjectInfo;
    }

    public SocialShare getSocialShare() {
        return socialShare;
    }
}
