package com.dormevio.zhiyue.android.model.meta.article;

import java.util.List;

/** The editable content of an existing post: its title, its text (with the topic) and its image ids. */
public class ArticleEditText {
    /**
     * A plain holder with no checks: any field may be null, and imageIds is kept as given, not
     * copied.
     */
    private String title;
    private String text;
    private List<String> imageIds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }
}
