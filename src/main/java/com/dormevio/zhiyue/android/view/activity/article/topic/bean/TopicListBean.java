/*
 * Carries a topic's ids, title, picture ids and two counts, plus an optional post for feed rows.
 * Only the subject id and clip id have setters, so a caller can change those two while every other
 * field keeps the value it was built with.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;

/** A topic (subject) with its pictures and counts; in a feed row it also carries the post. */
public class TopicListBean {
    private String subjectId;
    private String clipId;
    private String title;
    private String imageId;
    private String adImageId;
    private int actionCount;
    private int dynamicCount;
    private ArticleBvo articleBvo;

    public String getSubjectId() {
        return subjectId;
    }

    /**
     * One of the only two fields that can be changed after the bean is built.
     */
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }

    public String getAdImageId() {
        return adImageId;
    }

    public int getActionCount() {
        return actionCount;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public ArticleBvo getArticleBvo() {
        return articleBvo;
    }
}
