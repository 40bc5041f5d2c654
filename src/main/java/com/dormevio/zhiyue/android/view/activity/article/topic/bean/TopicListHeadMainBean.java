/*
 * Read-only data for a topic page's head. TopicHeadView reads the title, description, picture and
 * both counts, but not clipId, mustHaveImage or socialShare.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.SocialShare;

/** A topic's page head: title, description, picture, counts, whether a post needs a picture, share data. */
public class TopicListHeadMainBean {
    private String clipId;
    private String title;
    private String desc;
    private String imageId;
    private int actionCount;
    private int dynamicCount;
    /**
     * Kept as an int flag rather than a boolean.
     */
    private int mustHaveImage;
    private SocialShare socialShare;

    public String getClipId() {
        return clipId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageId() {
        return imageId;
    }

    public int getActionCount() {
        return actionCount;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public int getMustHaveImage() {
        return mustHaveImage;
    }

    public SocialShare getSocialShare() {
        return socialShare;
    }
}
