package com.dormevio.zhiyue.android.model.meta.draft;

/** A post the user has not sent yet; DraftManager keeps drafts. */
public class Draft {
    private long createTime = System.currentTimeMillis();

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
