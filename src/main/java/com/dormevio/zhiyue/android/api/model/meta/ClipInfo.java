package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A clip (column) as the server describes it, with the time its content last changed.
 */
public class ClipInfo {

    private String clipId;
    private long updateTime;

    /**
     * The clip a mixed-feed page belongs to, as MixFeedBvo.getClip returns it.
     */
    public String getClipId() {
        return clipId;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
