package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.util.List;

/**
 * One page of a clip's mixed feed as the server sends it: the clip, its items, the head lines
 * and subject of the clip, the next offset ("-1" = last page) and the inform value that goes
 * back with the next page's request.
 */
public class MixFeedBvo {

    private ClipInfo clip;
    private List<Article> items;
    private List<Article> headLines;
    private Subject subject;
    /**
     * "-1" after the last page. It is a string, so compare it with equals.
     */
    private String next;
    /**
     * Send it back unchanged with the next page's request. This class does not interpret it.
     */
    private String inform;

    public ClipInfo getClip() {
        return clip;
    }

    public List<Article> getItems() {
        return items;
    }

    public List<Article> getHeadLines() {
        return headLines;
    }

    public Subject getSubject() {
        return subject;
    }

    public String getNext() {
        return next;
    }

    public String getInform() {
        return inform;
    }

    /** The topic a clip is about. */
    public static class Subject {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
