/*
 * Exposes only getters: the topic id, its clip id and its title are set by whatever builds the
 * object, never through calls here.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

/** The topic a post was made in. */
public class SubjectArticleInfo {
    private String subjectId;
    private String clipId;
    private String title;

    public String getSubjectId() {
        return subjectId;
    }

    public String getClipId() {
        return clipId;
    }

    public String getTitle() {
        return title;
    }
}
