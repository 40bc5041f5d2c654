package com.dormevio.zhiyue.android.view.navigation.controller;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.clip.ClipActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ScoreMallBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;

/**
 * Opens the screen of a navigation entry (a clip by its column type). The entries that are the
 * user's own ask an anonymous user to sign in first, with the request code given for them;
 * INVALID_REQUEST opens them without.
 */
public class MenuAction {
    /**
     * -1 marks an entry that opens without asking for sign-in.
     */
    public static final int INVALID_REQUEST = -1;
    public static final int LINK_JUMPER_LOGIN_REQUEST = 1201;

    private final Activity activity;
    /** Sign-in request codes: points, chatting, contrib, feed, user, post, order, sp. */
    private final int[] loginRequests;

    public MenuAction(Activity activity, Reloader reloader) {
        this(activity, reloader, INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST,
                INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST, INVALID_REQUEST);
    }

    public MenuAction(Activity activity, Reloader reloader, int points, int chatting, int contrib, int feed,
                      int user, int post, int order, int sp) {
        this.activity = activity;
        // Kept in the constructor's argument order. The goto methods read by that index, e.g.
        // loginRequests[7] is sp.
        this.loginRequests = new int[]{points, chatting, contrib, feed, user, post, order, sp};
    }

    /** True when the user was sent to sign in instead. */
    private boolean login(int requestCode) {
        // Sign-in is asked only when a code is given and the current user is anonymous. Otherwise
        // the caller opens the screen itself.
        if (requestCode == INVALID_REQUEST || !ZhiyueApplication.getApplication().getZhiyueModel().isUserAnonymous())
            return false;
        VipLoginActivity.startForResult(activity, requestCode);
        return true;
    }

    private void open(ClipMeta clip, ClipMeta.ColumnType column, int login) {
        // With no clip the screen opens with a null id and name, and the column type's name picks
        // what it shows.
        if (!login(login))
            ClipActivity.start(activity, clip == null ? null : clip.getId(), clip == null ? null : clip.getName(),
                    column.name());
    }

    /** A clip's own screen (a topic clip's is its topic home); a clip the app does not have opens nothing. */
    public void gotoClip(ClipMeta clip, boolean fromMenu) {
        // A clip without a column type opens ClipActivity with a null type name.
        if (clip != null && clip.getColumnType() == ClipMeta.ColumnType.subjectItem)
            TopicMainActivity.start(activity, clip.getId(), clip.getName());
        else if (clip != null)
            ClipActivity.start(activity, clip.getId(), clip.getName(),
                    clip.getColumnType() == null ? null : clip.getColumnType().name());
    }

    /**
     * Uses the request code passed here, not the one given to the constructor.
     */
    public void gotoPointsShop(String url, int loginRequest, int resultRequest) {
        if (!login(loginRequest))
            ScoreMallBrowserFactory.start(activity, "", url);
    }

    public void gotoChatting(Object chatting) {
        open(null, ClipMeta.ColumnType.chatting, loginRequests[1]);
    }

    public void gotoContriblist(ClipMeta clip, boolean fromMenu) {
        open(clip, ClipMeta.ColumnType.contrib, loginRequests[2]);
    }

    public void gotoUserFeed(ClipMeta clip, boolean fromMenu) {
        open(clip, ClipMeta.ColumnType.feed, loginRequests[3]);
    }

    public void gotoMyLike(ClipMeta clip, boolean fromMenu) {
        open(clip, ClipMeta.ColumnType.user, loginRequests[4]);
    }

    public void gotoTougao() {
        open(null, ClipMeta.ColumnType.post, loginRequests[5]);
    }

    public void gotoPublishOrder() {
        open(null, ClipMeta.ColumnType.order, loginRequests[6]);
    }

    /** A service provider's page. */
    public void gotoSp(String itemId, String name) {
        if (!login(loginRequests[7]))
            ServiceDetailInfoActivity.start(activity, null, itemId);
    }

    /** Hands the app's name to another app. */
    public void gotoShareApp(Object shareInfo) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.app_name)));
    }

    public void gotoGroup(ClipMeta clip) {
        // Groups never ask for sign-in.
        open(clip, ClipMeta.ColumnType.group, INVALID_REQUEST);
    }
}
