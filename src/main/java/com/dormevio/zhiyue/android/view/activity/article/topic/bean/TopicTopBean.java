/*
 * Read-only data for a clip's topic home. Headlines are feed items, while the recommended and
 * followed topics are both TopicListBean lists, so the same topic type serves either list.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;

import java.util.List;

/** The head of a clip's topic home: the clip, headlines, recommended and followed topics. */
public class TopicTopBean {
    private ClipInfo clip;
    private List<MixFeedItemBvo> headlines;
    private List<TopicListBean> recommendSubs;
    private List<TopicListBean> followSubs;

    public ClipInfo getClip() {
        return clip;
    }

    public List<MixFeedItemBvo> getHeadlines() {
        return headlines;
    }

    public List<TopicListBean> getRecommendSubs() {
        return recommendSubs;
    }

    public List<TopicListBean> getFollowSubs() {
        return followSubs;
    }
}
