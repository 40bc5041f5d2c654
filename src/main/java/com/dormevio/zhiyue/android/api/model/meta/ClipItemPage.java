package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.util.List;

/**
 * One page of an article list (liked or commented articles); next "-1" marks the last page.
 */
public class ClipItemPage {

    /**
     * A string, and "-1" marks the last page, so compare it by equals.
     */
    private String next;
    private List<Article> articles;
    /**
     * Head lines have no setter, unlike next and articles.
     */
    private List<Article> headLines;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public List<Article> getHeadLines() {
        return headLines;
    }
}
