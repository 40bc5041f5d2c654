package com.dormevio.zhiyue.android.api.model.meta;

/** An ad in a feed: title, brand and its logo, picture, and creation time in ms. */
public class FeedAdMeta {
    private String title;
    private String brand;
    private String logo;
    private String pic;
    /**
     * Milliseconds, while ArticleBvo.articleTime is in seconds, so convert one before comparing
     * the two.
     */
    private long createTime;

    public String getTitle() {
        return title;
    }

    public String getBrand() {
        return brand;
    }

    public String getLogo() {
        return logo;
    }

    public String getPic() {
        return pic;
    }

    public long getCreateTime() {
        return createTime;
    }
}
