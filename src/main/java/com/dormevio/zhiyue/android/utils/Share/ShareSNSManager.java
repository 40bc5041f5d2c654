package com.dormevio.zhiyue.android.utils.Share;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps how the last WeChat share of each article ended and tells the one who waits for it. */
public class ShareSNSManager {

    public interface ShareWXResultCallBack {
        void onShareSucceed(ShareWX shareWX);

        void onShareCancel(ShareWX shareWX);

        void onShareError(ShareWX shareWX);
    }

    /**
     * Keyed by article id. A later share of the same article replaces the earlier result.
     */
    private final Map<String, ShareWX> results = new ConcurrentHashMap<String, ShareWX>();
    private ShareWXResultCallBack shareWXResultCallBack;

    public void setShareWXResultCallBack(ShareWXResultCallBack shareWXResultCallBack) {
        this.shareWXResultCallBack = shareWXResultCallBack;
    }

    /** A share has ended: kept for its article, and the waiting callback hears of it once. */
    public void onShareResult(ShareWX shareWX, boolean succeed) {
        // A share with no article id is not kept, but the callback still hears of it.
        if (shareWX.getArticleId() != null)
            results.put(shareWX.getArticleId(), shareWX);
        // The callback is taken and cleared before it is called. Each callback that is set hears
        // at most one result, even if it sets a new one while running.
        ShareWXResultCallBack callBack = shareWXResultCallBack;
        shareWXResultCallBack = null;
        if (callBack == null)
            return;
        // Only succeed or error comes from here. onShareCancel is never called by this method.
        if (succeed)
            callBack.onShareSucceed(shareWX);
        else
            callBack.onShareError(shareWX);
    }

    public ShareWX findErrCode(String articleId) {
        return results.get(articleId);
    }

    public void clear(String articleId) {
        results.remove(articleId);
    }
}
