/*
 * Nothing here computes: each getter returns its parsed field, which is null or zero when the JSON
 * lacks it. Five getters serve LinkJumper.LinkMeta, telling where a tap leads and whether it needs
 * a signed-in user. postion and from are the only fields with setters, so only they can be changed
 * after parsing.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.UserDynamic;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.LinkJumper;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * One item of a mixed feed as the server sends it: a topic post (subject), an ad, a friends'
 * update row, or a headline (show) that links somewhere through LinkJumper.
 */
public class MixFeedItemBvo implements LinkJumper.LinkMeta {

    /**
     * Each constant's string equals its own name, so getValue() and name() give the same text.
     */
    public enum Type {
        subjectArticle("subjectArticle"), ad("ad"), userDynamic("userDynamic");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The picture a headline shows. */
    public static class Show {
        private String imageId;

        public String getImageId() {
            return imageId;
        }
    }

    /**
     * Kept as a raw string rather than a Type, so a value outside the enum still parses without
     * error.
     */
    private String type;
    private TopicListBean subject;
    private FeedInfoBvo feedInfo;
    private FeedAdMeta ad;
    private UserDynamic userDynamic;
    private Show show;
    private String linkType;
    private String linkId;
    private String clipId;
    private Map<String, String> linkData;
    /**
     * needLoginIn() is not a bean-style getter, so without this annotation Jackson would not find
     * this private field, and it would stay false.
     */
    @JsonProperty
    private boolean needLogin;
    /**
     * Unlike feedInfo's position, this one has a setter, so the app can change it after the item
     * is parsed.
     */
    private int postion;
    private String from;

    public String getType() {
        return type;
    }

    public TopicListBean getSubject() {
        return subject;
    }

    public FeedInfoBvo getFeedInfo() {
        return feedInfo;
    }

    public FeedAdMeta getAd() {
        return ad;
    }

    public UserDynamic getUserDynamic() {
        return userDynamic;
    }

    public Show getShow() {
        return show;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public boolean needLoginIn() {
        return needLogin;
    }

    @Override
    public String getLinkType() {
        return linkType;
    }

    @Override
    public String getLinkId() {
        return linkId;
    }

    @Override
    public String getClipId() {
        return clipId;
    }

    @Override
    public Map<String, String> getLinkData() {
        return linkData;
    }
}
