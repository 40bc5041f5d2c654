package com.dormevio.zhiyue.android.utils.Share;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.community.ArticleShareInfo;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;

/**
 * Shares to a social app by handing the share's title, text and link to the other app
 * (ACTION_SEND through the chooser; the text carries the link). A WeChat share is then recorded as handed over ("1") with
 * the ShareSNSManager, whose waiting callback hears it; the others call the activity callback.
 */
public class ShareToSNSAction {

    public interface ShareActionActivityCallback {
        void onBackActivityDo();
    }

    private final Activity activity;
    private final ZhiyueApplication application;
    private final ShareInfo shareInfo;
    private final ShareActionActivityCallback callback;

    /**
     * shareFrom, listener, shareType and extra are not kept.
     */
    public ShareToSNSAction(Activity activity, ZhiyueApplication application, ShareInfo shareInfo, int shareFrom,
                            ShareActionActivityCallback callback, Object listener, int shareType, Object extra) {
        this.activity = activity;
        this.application = application;
        this.shareInfo = shareInfo;
        this.callback = callback;
    }

    public void shareToWeiBo() {
        send("分享到微博");
        // Runs as soon as the chooser is started, not when the share ends.
        callback.onBackActivityDo();
    }

    public void shareToQZone() {
        send("分享到QQ空间");
        callback.onBackActivityDo();
    }

    /** To a friend, or to the moments (timeline). */
    public void shareToWX(boolean timeline) {
        send(timeline ? "分享到微信朋友圈" : "分享到微信");
        // Only article shares carry an id. Other shares are passed with null, so ShareSNSManager
        // keeps no result for them.
        String articleId = shareInfo instanceof ArticleShareInfo ? ((ArticleShareInfo) shareInfo).getArticleId() : null;
        // Recorded as succeeded once the chooser is started. How the other app's share ended is
        // not known here.
        application.getZhiyueModel().getShareSNSManager().onShareResult(
                new ShareWX(articleId, timeline ? ShareWX.TARGET_TIMELINE : ShareWX.TARGET_FRIEND, "1"), true);
    }

    private void send(String chooserTitle) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle())
                .putExtra(Intent.EXTRA_TEXT, shareInfo.getTitle() + "\n" + shareInfo.getText());
        // Always goes through the chooser, so the user picks the app. The title only names the
        // intended network.
        activity.startActivity(Intent.createChooser(send, chooserTitle));
    }
}
