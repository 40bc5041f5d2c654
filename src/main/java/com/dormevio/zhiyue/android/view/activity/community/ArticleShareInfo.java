package com.dormevio.zhiyue.android.view.activity.community;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.List;

/** The share of an article (a post): the share's data plus the article's id. */
public class ArticleShareInfo extends ShareInfo {
    private final String articleId;

    /**
     * Only title, text, shareId, url, images and appChName reach ShareInfo. clipId, itemId and
     * extra are not stored.
     */
    public ArticleShareInfo(String clipId, String title, String articleId, String itemId, String text, int shareId,
                            String url, List<ImageInfo> images, Object extra, String appChName) {
        super(title, text, shareId, url, images, appChName);
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }
}
