package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ArticleBvo;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An article as the lists hold it: the post as a feed row shows it (a user's posts are shown in
 * post rows), and its body and share texts.
 */
public class Article extends ArticleBvo {

    /**
     * Starts as an empty body, so a bare Article yields an empty image list rather than null.
     */
    private Content content = new Content();
    /**
     * The share texts have no default and read null until filled.
     */
    private String shareText;
    private String shareUrl;
    private String weiboShareText;

    /** The article's body: its images. */
    public static class Content {
        private List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

        public List<ImageInfo> getImageInfos() {
            return imageInfos;
        }
    }

    public Content getContent() {
        return content;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getWeiboShareText() {
        return weiboShareText;
    }
}
