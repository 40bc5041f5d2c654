package com.dormevio.zhiyue.android.model.meta.article;

import java.util.List;

/**
 * A page of an article's comments; next is the last comment's id, or "-1" after the last page.
 */
public class ArticleComments {

    /**
     * Both read null until filled. Compare next with "-1" before asking for another page.
     */
    private List<Comment> items;
    private String next;

    public List<Comment> getItems() {
        return items;
    }

    public String getNext() {
        return next;
    }

    public static class Comment {
        private String id;
        private String userId;
        private String text;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getText() {
            return text;
        }
    }
}
