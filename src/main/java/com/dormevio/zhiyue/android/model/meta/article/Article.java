package com.dormevio.zhiyue.android.model.meta.article;

/**
 * An article as the lists hold it: its article id, the id of its item in a list, and title.
 */
public class Article {

    private String id;
    private String itemId;
    private String title;

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}
