package com.dormevio.zhiyue.android.api.model.meta;

/** Where a row sits in the server's feed, reported back when the row is opened. */
public class FeedInfoBvo {
    /**
     * With position, this names the row to the server when the row is opened.
     */
    private String feedId;
    private int position;

    public String getFeedId() {
        return feedId;
    }

    public int getPosition() {
        return position;
    }
}
