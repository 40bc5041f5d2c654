package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.util.List;

/**
 * One page of a user's posts; next "-1" marks the last page.
 */
public class VoArticles {

    /**
     * A string, and "-1" marks the last page, so compare it with equals.
     */
    private String next;
    private List<Article> items;

    public String getNext() {
        return next;
    }

    public List<Article> getItems() {
        return items;
    }
}
