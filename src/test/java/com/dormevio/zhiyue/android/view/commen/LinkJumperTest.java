/*
 * Checks how LinkJumper maps a feed item's link type and id to the screen it starts and the extras
 * it passes. It also covers links that start nothing and the detour through sign-in for links that
 * need it. Links are built as maps and converted to MixFeedItemBvo with the shared JSON mapper, so
 * they are read the same way as server data. Each check pops one started intent from `act`, so
 * jumps and reads must alternate.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.article.ArticleDetailActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicListActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.TopicMainActivity;
import com.dormevio.zhiyue.android.view.activity.chatting.DiscoverActivityFactory;
import com.dormevio.zhiyue.android.view.activity.clip.ClipActivity;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.vip.*;
import com.dormevio.zhiyue.android.view.activity.vip.account.MyWalletActivity;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.dormevio.zhiyue.server.ServerState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkJumperTest extends ServerTestBase {
    private Activity act;

    /**
     * A fresh host activity for each test, so no started intents carry over between tests.
     */
    @Before
    public void screen() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every link uses clip c2, whatever its type.
     */
    private static MixFeedItemBvo link(String type, String id, boolean needLogin) {
        return JsonObjectMapper.getObjectMapper().convertValue(ServerState.map("linkType", type, "linkId", id,
                "clipId", "c2", "needLogin", needLogin), MixFeedItemBvo.class);
    }

    /** Jumps from "feed" at position 2; the screen it opened, which must be of that class. */
    private Intent jump(String type, String id, Class<?> screen) {
        // Uses the four-argument overload with source "feed" and position 2, and it must return
        // true. The link type is the assertion message, so a failure names the type.
        assertTrue(type, LinkJumper.jump(act, link(type, id, false), "feed", 2));
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(type, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The two-argument overload must return false and start nothing.
     */
    private void opensNothing(String type, String id) {
        assertFalse(type, LinkJumper.jump(act, link(type, id, false)));
        assertNull(type, shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void eachLinkTypeOpensItsScreenWithItsData() throws Exception {
        signIn("u1");
        // Both "article" and "grab" open the article detail screen with their id.
        assertEquals("a1", jump("article", "a1", ArticleDetailActivity.class).getStringExtra("articleId"));
        assertEquals("a2", jump("grab", "a2", ArticleDetailActivity.class).getStringExtra("articleId"));
        // The target depends on the clip. c2 opens the topic home with its id and name, while c1
        // opens ClipActivity carrying the source as its column.
        Intent clip = jump("clip", "c2", TopicMainActivity.class);
        assertEquals("c2", clip.getStringExtra("CLIP_ID"));
        assertEquals("话题", clip.getStringExtra("CLIP_NAME"));
        assertEquals("feed", jump("clip", "c1", ClipActivity.class).getStringExtra(ClipActivity.EXTRA_COLUMN));
        Intent subject = jump("subject", "s1", TopicListActivity.class);
        assertEquals("s1", subject.getStringExtra("subjectId"));
        assertEquals("c2", subject.getStringExtra("clipId"));
        assertEquals("feed", subject.getStringExtra("from"));
        // The extra key is read exactly as spelled, "postion".
        assertEquals(2, subject.getIntExtra("postion", 0));
        assertEquals("http://x/y", InternalBrowserFactory.getInputUrl(jump("url", "http://x/y", InternalBrowser.class)));
        // The three profile-field types all open VipInfoActivityV2 and hand on their link type.
        for (String type : new String[]{"nick", "avatar", "birth"})
            assertEquals(type, jump(type, null, VipInfoActivityV2.class).getStringExtra("linkType"));
        jump("passwd", null, VipChangePasswordActivity.class);
        // For u1, who has a bound phone, "phone" opens the change-bind screen with that number.
        // For u3 the same type opens VipBindPhoneActivity in "bind" mode.
        assertEquals("13800000001", jump("phone", null, VipChangeBindPhoneActivity.class)
                .getStringExtra(VipChangeBindPhoneActivity.EXTRA_PHONE));
        assertEquals("r1", jump("region", null, PortalRegionListActivity.class).getStringExtra("regionId"));
        jump("score", null, VipScoreMallActivity.class);
        jump("wallet", null, MyWalletActivity.class);
        // The invite page is an internal browser on the server's invite path for the signed-in
        // user, with its own title.
        Intent invite = jump("invite", null, InternalBrowser.class);
        assertEquals("http://127.0.0.1/invite/u1", InternalBrowserFactory.getInputUrl(invite));
        assertEquals("邀请好友", InternalBrowserFactory.getInputTitle(invite));
        assertEquals("附近的人", jump("nearby", null, DiscoverActivityFactory.DiscoverActivity.class)
                .getStringExtra(DiscoverActivityFactory.EXTRA_TYPE_NAME));
        assertEquals("http://127.0.0.1/inform/u1", InternalBrowserFactory.getInputUrl(jump("inform", null, InternalBrowser.class)));
        assertEquals("http://mall/1", InternalBrowserFactory.getInputUrl(jump("scoreMall", "http://mall/1", InternalBrowser.class)));

        // An empty type, an unknown clip, and an empty or null id each make the jump fail.
        opensNothing("", "a1");
        opensNothing("clip", "c9");
        opensNothing("article", "");
        opensNothing("subject", null);
        signIn("u3"); // no phone bound, no inform page
        assertEquals("bind", jump("phone", null, VipBindPhoneActivity.class).getStringExtra(VipBindPhoneActivity.TYPE));
        opensNothing("inform", null);
        assertEquals("http://127.0.0.1/invite/u3", InternalBrowserFactory.getInputUrl(jump("invite", null, InternalBrowser.class)));
    }


    @Test
    public void aLinkThatNeedsSignInWaitsForItThenOpens() throws Exception {
        initApp();
        // Signed out, a link that needs login returns false and starts the login screen for
        // result. The started intents are cleared so that the checks below see only what the
        // result handler starts.
        assertFalse(LinkJumper.jump(act, link("subject", "s2", true), "banner", 0));
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(MenuAction.LINK_JUMPER_LOGIN_REQUEST, login.requestCode);
        shadowOf(act).clearNextStartedActivities();

        // A cancelled result starts nothing. The later successful result still opens s2, so the
        // pending link outlives a cancel.
        LinkJumper.handleActivityResult(act, MenuAction.LINK_JUMPER_LOGIN_REQUEST, Activity.RESULT_CANCELED);
        assertNull(shadowOf(act).getNextStartedActivity());
        signIn("u1");
        LinkJumper.handleActivityResult(act, MenuAction.LINK_JUMPER_LOGIN_REQUEST, VipLoginActivity.RESULT_LOGIN_SUCCESS);
        assertEquals("s2", shadowOf(act).getNextStartedActivity().getStringExtra("subjectId"));
    }
}
