package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;

import java.util.List;

/** One page of topic posts: next is the next offset ("-1" after the last), inform goes back with it. */
public class TopicListMainBean {
    private List<MixFeedItemBvo> items;
    /**
     * A string offset. Compare it with "-1" to stop paging.
     */
    private String next;
    /**
     * Sent back together with next when asking for the following page.
     */
    private String inform;

    public List<MixFeedItemBvo> getItems() {
        return items;
    }

    public String getNext() {
        return next;
    }

    public String getInform() {
        return inform;
    }
}
