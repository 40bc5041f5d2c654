/*
 * Drives the topic home screen of clip "c2". open starts it from a launcher activity and, when
 * loads is true, waits until the list has more than the head row and the recommended strip has
 * children. Row 0 is a head view holding the followed, recommended and headline groups; rows from
 * 1 are feed items, pinned first, newest next, an ad at its place, 20 to a page. The controller is
 * kept in screen so tests can pause, resume or destroy the activity, and server request counts
 * show how many loads a change of user made.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.ViewPagerClazz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicMainActivityTest extends TopicTestBase {

    /**
     * Set by each open, so lifecycle steps act on the screen opened last.
     */
    private ActivityController<TopicMainActivity> screen;

    private TopicMainActivity open(String name, boolean loads) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicMainActivity.start(from, "c2", name);
        screen = Robolectric.buildActivity(TopicMainActivity.class, next(from, TopicMainActivity.class)).setup();
        TopicMainActivity act = screen.get();
        // With loads false, as for a failing host, nothing is awaited, because the list never
        // grows.
        if (loads)
            await(() -> rows(list(act)).getCount() > 1 && group(act, R.id.ll_tmh_hsv_container).getChildCount() > 0);
        return act;
    }

    private static LoadMoreListView list(Activity act) {
        return (LoadMoreListView) act.findViewById(R.id.lmlv_atm);
    }

    private static View head(Activity act) {
        return (View) rows(list(act)).getItem(0);
    }

    private static LinearLayout group(Activity act, int id) {
        return (LinearLayout) head(act).findViewById(id);
    }

    /** Taps headline i. */
    private static void headline(Activity act, int i) {
        // The headline group's first child is the banner pager; checking that it has 2 pages keeps
        // the index passed in within range.
        ViewPagerClazz.BannerPager banner = (ViewPagerClazz.BannerPager) group(act, R.id.ll_tmh_container).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ((View) banner.getAdapter().instantiateItem(banner, i)).performClick();
    }

    private static String title(ListAdapter rows, int i) {
        MixFeedItemBvo item = (MixFeedItemBvo) rows.getItem(i);
        // Items without a subject, such as the ad at row 3, are named by their type.
        return item.getSubject() == null ? item.getType() : item.getSubject().getArticleBvo().getTitle();
    }

    private static void assertTopic(Intent intent, String subjectId, String from, int pos) {
        // Builds both sides as "subject/clip/from/position" so a mismatch shows every field; -1 as
        // the default makes a missing position fail.
        assertEquals(subjectId + "/c2/" + from + "/" + pos, intent.getStringExtra("subjectId") + "/"
                + intent.getStringExtra("clipId") + "/" + intent.getStringExtra("from") + "/" + intent.getIntExtra("postion", -1));
    }

    @Test
    public void showsTheHeadAndTheClipsPostsPagedUntilTheEnd() throws Exception {
        signIn("u1");
        for (int i = 0; i < 25; i++)
            addPost("n" + i, "s3", "u2", 1600000000 + i);
        TopicMainActivity act = open("话题", true);
        assertEquals("话题", ((TextView) act.findViewById(R.id.header_title)).getText().toString());
        assertEquals("读书分享", ((TextView) group(act, R.id.ll_tmh_hsv_container).getChildAt(1).findViewById(R.id.tv_ith_title)).getText().toString());
        View followed = group(act, R.id.ll_tmh_attention).getChildAt(3);
        assertEquals(4, group(act, R.id.ll_tmh_attention).getChildCount());
        assertEquals("#周末去哪儿#", ((TextView) followed.findViewById(R.id.tv_ita_title)).getText().toString());
        assertEquals("2人参与", ((TextView) followed.findViewById(R.id.tv_ita_join)).getText().toString());

        // pinned first, then newest; the ad at its place; 20 a page
        ListAdapter rows = rows(list(act));
        // 21 is the head plus a first page of 20.
        assertEquals(21, rows.getCount());
        assertEquals("爬山去|《活着》|ad", title(rows, 1) + "|" + title(rows, 2) + "|" + title(rows, 3));
        // a post made while paging does not shift the next page; the last page ends paging
        addPost("late", "s1", "u1", 1800000000);
        list(act).footer.getRootView().performClick();
        // The second page brings 9 more rows to 30 without "late", and since it is the last page
        // the footer switches to its end-of-list text.
        await(() -> rows.getCount() == 30);
        assertEquals("标题n0", title(rows, 29));
        assertEquals("没有更多了", ((TextView) list(act).footer.getRootView().findViewById(R.id.tv_clm_text)).getText().toString());
        // pull to refresh starts over and shows it
        list(act).setRefreshing();
        // Refreshing reloads page one: 21 rows, with "late" now at row 2.
        await(() -> rows.getCount() == 21 && "标题late".equals(title(rows, 2)));
        // closed during a refresh, its delayed list load does not run
        addPost("gone", "s1", "u1", 1900000000);
        list(act).setRefreshing();
        // Destroying right after setRefreshing, then running 40 ms of main-looper tasks, checks
        // that the delayed load from the refresh leaves the adapter alone; waitFor returning false
        // means "gone" never reached row 2.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertFalse(waitFor(() -> "标题gone".equals(title(rows, 2))));
    }

    @Test
    public void headOpensRankingFollowedRecommendedTopicsAndHeadlines() throws Exception {
        signIn("u1");
        TopicMainActivity act = open("话题", true);
        act.findViewById(R.id.tv_text_left).performClick();
        next(act, TopicRankingActivity.class);
        head(act).findViewById(R.id.tv_tmh_all).performClick();
        // The all link asks for the followed list with an empty userId, which the attention screen
        // takes as the signed-in user.
        assertEquals("", next(act, TopicAttentionActivity.class).getStringExtra("userId"));
        head(act).findViewById(R.id.tv_tmh_base_topic_more).performClick();
        assertEquals("c2", next(act, TopicRecommendActivity.class).getStringExtra("clipId"));
        group(act, R.id.ll_tmh_hsv_container).getChildAt(1).findViewById(R.id.riv_ith_pic).performClick();
        // Recommended card 1 opens s2 from "recommend" at position 1, followed child 2 opens s2
        // from "follow" at position 0, and headline 0 opens it from "banner".
        assertTopic(next(act, TopicListActivity.class), "s2", "recommend", 1);
        group(act, R.id.ll_tmh_attention).getChildAt(2).performClick();
        assertTopic(next(act, TopicListActivity.class), "s2", "follow", 0);
        headline(act, 0);
        assertTopic(next(act, TopicListActivity.class), "s2", "banner", 0);
    }

    @Test
    public void anonymousSignsInBeforePostingOrAnAccountHeadlineThenGoesOn() throws Exception {
        initApp();
        // Marks headline h1 as needing login in the server state before the screen loads it.
        state().find("headlines", "imageId", "h1").put("needLogin", true);
        TopicMainActivity act = open("话题", true);
        // With nobody signed in, the followed group is gone.
        assertEquals(View.GONE, group(act, R.id.ll_tmh_attention).getVisibility());

        act.findViewById(R.id.btn_header_right_0).performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // This request code lets the screen go on to posting once login succeeds.
        assertEquals(FixNavActivity.REQUEST_LOGIN_FOR_POST_SUBJECT, login.requestCode);
        shadowOf(act).clearNextStartedActivities();
        signIn("u1");
        shadowOf(act).receiveResult(login.intent, VipLoginActivity.RESULT_LOGIN_SUCCESS, null);
        Intent post = next(act, SubjectPostActivity.class);
        assertEquals("c2", post.getStringExtra("INTENT_CLIP_ID"));
        // Posting from the home screen lets the user choose the subject, so it is modifiable.
        assertTrue(post.getBooleanExtra("INTENT_SUBJECT_MODIFIABLE", false));
        addPost("seen", "s1", "u2", 1750000000); // only the change of user's reload shows it
        // Pausing and resuming after the sign-in triggers the change-of-user reload, which brings
        // back the followed group and shows "seen" (1750000000) at row 2.
        screen.pause().resume(); // back, the head is the signed-in user's
        await(() -> group(act, R.id.ll_tmh_attention).getVisibility() == View.VISIBLE);
        await(() -> "标题seen".equals(title(rows(list(act)), 2)));
        // the post is made; back with RESULT_OK the list reloads and holds it
        addPost("mine", "s1", "u1", 1800000000);
        shadowOf(act).receiveResult(post, Activity.RESULT_OK, null);
        // RESULT_OK reloads again, and "mine" at 1800000000 takes row 2 over "seen".
        await(() -> "标题mine".equals(title(rows(list(act)), 2)));

        app.getUserSettings().setUserToken("");
        // Clearing the token and reinitialising makes the user anonymous again, so headline 0 asks
        // for login first.
        initApp(); // anonymous again
        headline(act, 0);
        Intent again = next(act, VipLoginActivity.class);
        signIn("u3");
        shadowOf(act).receiveResult(again, VipLoginActivity.RESULT_LOGIN_SUCCESS, null);
        // After login, the headline's topic opens from "other" rather than "banner", at position
        // 0.
        assertTopic(next(act, TopicListActivity.class), "s2", "other", 0); // replayed from "other"
    }

    @Test
    public void aHeadlineWithoutAPictureOpensItsLink() throws Exception {
        // Without imageId, the headline still opens its topic as a "banner" entry.
        state().find("headlines", "imageId", "h1").remove("imageId"); // comes without show
        TopicMainActivity act = open("话题", true);
        headline(act, 0);
        assertTopic(next(act, TopicListActivity.class), "s2", "banner", 0);
    }

    private int served(String path) {
        // Looks up requests by their "GET path" key; paths never requested give 0.
        return server.served.containsKey("GET " + path) ? server.served.get("GET " + path).get() : 0;
    }

    @Test
    public void aChangeOfUserReloadsTheHeadAndFirstPageThatThenPagesOn() throws Exception {
        initApp();
        for (int i = 0; i < 25; i++)
            addPost("n" + i, "s3", "u2", 1600000000 + i);
        TopicMainActivity act = open("话题", true);
        // Signing in after the screen opened leaves it on the anonymous data until the resume
        // below.
        signIn("u1");
        addPost("mine", "s1", "u1", 1800000000);
        screen.pause().resume(); // back from the sign-in
        ListAdapter rows = rows(list(act));
        await(() -> "标题mine".equals(title(rows, 2)));
        list(act).footer.getRootView().performClick();
        // 31 rows are the head, a reloaded first page of 20 that includes "mine", and 10 more; the
        // HashSet check fails if paging after the reload repeats any title.
        await(() -> rows.getCount() == 31);
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 1; i < rows.getCount(); i++)
            assertTrue(titles.add(title(rows, i)));
        // the open asked for each once, the change of user once more, the page-on for a page
        assertEquals(2, served("/subject/index"));
        // index: the open plus the reload makes 2; items: the open, the reload and the page-on
        // make 3.
        assertEquals(3, served("/subject/items"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseRetryLoadsAgain() throws Exception {
        String host = app.getZhiyueApi().getHost();
        app.getZhiyueApi().setHost("http://127.0.0.1:1");
        // With a null name the header falls back to its default title; loads is false because the
        // list is never filled.
        TopicMainActivity act = open(null, false);
        assertEquals("邻里", ((TextView) act.findViewById(R.id.header_title)).getText().toString());
        await(() -> act.getErrorView().getParent() != null);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.btn_header_right_0).getVisibility());
        // While the load has failed, the head slot holds the empty view and the publish button is
        // hidden.
        assertSame(act.getEmptyView(), head(act));

        app.getZhiyueApi().setHost(host);
        act.getErrorView().findViewById(R.id.bt_dle_action).performClick();
        // Retrying with the host restored loads 5 rows and detaches the error view.
        await(() -> rows(list(act)).getCount() == 5 && act.getErrorView().getParent() == null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.btn_header_right_0).getVisibility());
    }
}
