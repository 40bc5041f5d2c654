package com.dormevio.zhiyue.android.utils.Share;

/** One share of an article to WeChat: the article, the target (0 a friend, 1 the moments) and how it ended ("1" = handed over). */
public class ShareWX {
    /**
     * Targets are compared by value. Only 0 and 1 are used.
     */
    public static final int TARGET_FRIEND = 0;
    public static final int TARGET_TIMELINE = 1;

    private final String articleId;
    private final int target;
    /**
     * A string code. ShareToSNSAction only ever records "1".
     */
    private final String errCode;

    public ShareWX(String articleId, int target, String errCode) {
        this.articleId = articleId;
        this.target = target;
        this.errCode = errCode;
    }

    public String getArticleId() {
        return articleId;
    }

    public int getTarget() {
        return target;
    }

    public String getErrCode() {
        return errCode;
    }
}
