package com.dormevio.zhiyue.android.view.activity.article.topic.bean;

import java.util.List;

/** One page of topics (ranking, followed, recommended); next is "-1" after the last. */
public class TopicPageBean {
    private List<TopicListBean> items;
    /**
     * "-1" means no further page. Compare it as a string.
     */
    private String next;

    public List<TopicListBean> getItems() {
        return items;
    }

    public String getNext() {
        return next;
    }
}
