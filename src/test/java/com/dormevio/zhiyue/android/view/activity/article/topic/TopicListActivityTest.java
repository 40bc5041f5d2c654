/*
 * Drives the topic page against the test base's server state. A plain launcher activity calls
 * TopicListActivity.start, the intent returned by next is given to a built TopicListActivity, and
 * each test waits for its row count before tapping headers, footers and buttons. Row 0 of the list
 * adapter is the topic head view, so posts start at index 1 and a count of n means n - 1 posts.
 * Sign-in and posts must be set up before open, because the first load runs during setup.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicListActivityTest extends TopicTestBase {

    /**
     * Waits for the exact row count and for a header title starting with "#", which only appears
     * once the topic's data has arrived; for example, s1 with 20 added posts opens at 21 rows.
     */
    private TopicListActivity open(String subjectId, final int rows) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // "c2" is the clip id, which the first test later finds again in the publish intent as
        // INTENT_CLIP_ID.
        TopicListActivity.start(from, subjectId, "c2", TopicListActivity.ENTRY_HOT, 3);
        final TopicListActivity act = Robolectric.buildActivity(TopicListActivity.class,
                next(from, TopicListActivity.class)).setup().get();
        await(() -> rows(list(act)).getCount() == rows && text(act, R.id.header_title).startsWith("#"));
        return act;
    }

    private static LoadMoreListView list(Activity act) {
        return (LoadMoreListView) act.findViewById(R.id.lml_at_list);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Casts row i to MixFeedItemBvo, so it fits post rows only, not the head at index 0.
     */
    private static String title(ListAdapter rows, int i) {
        return ((MixFeedItemBvo) rows.getItem(i)).getSubject().getArticleBvo().getTitle();
    }

    @Test
    public void showsTheTopicHeadAndItsPostsPagedThenSharesAndPublishesInIt() throws Exception {
        signIn("u1");
        // The added values grow with i, so n19 is newest and n0 oldest; with the two posts s1
        // already holds, the topic has 22, matching the count line checked below.
        for (int i = 0; i < 20; i++)
            addPost("n" + i, "s1", "u2", 1600000000 + i);
        // 21 rows are the head plus a first page of 20 posts.
        TopicListActivity act = open("s1", 21);
        assertEquals("#周末去哪儿#", text(act, R.id.header_title));
        View head = (View) rows(list(act)).getItem(0);
        assertEquals("晒晒你的周末", ((TextView) head.findViewById(R.id.tv_ht_desc)).getText().toString());
        assertEquals("2人参与 · 22条动态", ((TextView) head.findViewById(R.id.tv_ht_count)).getText().toString());
        head.findViewById(R.id.tv_ht_count).performClick();
        // Tapping the count opens the participants screen in its subject-join mode.
        assertEquals(ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_SUBJECT_JOIN, next(act, ArticleAgreeUsersActivity.class).getIntExtra("ACTIVITY_SHOW_TAG", 0));
        ListAdapter rows = rows(list(act));
        // Row 1 is a post that s1 already had, placed ahead of the newer added posts.
        assertEquals("爬山去", title(rows, 1));
        // Clicking the footer's root view asks for the next page; the 2 remaining posts bring the
        // count from 21 to 23.
        list(act).footer.getRootView().performClick();
        await(() -> rows.getCount() == 23);
        // n0 carries the smallest added value, so it ends the list at index 22.
        assertEquals("标题n0", title(rows, 22));

        act.findViewById(R.id.btn_header_right_0).performClick();
        assertTrue(shareFirstTarget(act).contains("#周末去哪儿#"));

        act.findViewById(R.id.tv_at_publish).performClick();
        Intent post = next(act, SubjectPostActivity.class);
        // Joined into one string so a single assertion reports all five extras; each default
        // passed is the opposite of the expected value, so a missing extra fails.
        assertEquals("#周末去哪儿#|s1|c2|false|false", post.getStringExtra("INTENT_SUBJECT") + "|" + post.getStringExtra("INTENT_SUBJECT_ID")
                + "|" + post.getStringExtra("INTENT_CLIP_ID") + "|" + post.getBooleanExtra("INTENT_SUBJECT_MODIFIABLE", true)
                + "|" + post.getBooleanExtra("INTENT_SUBJECT_PIC", true));
        addPost("mine", "s1", "u1", 1800000000);
        // RESULT_OK from the post screen reloads from the first page: the count falls back to 21
        // and "mine", at 1800000000, sits at row 2 under row 1.
        shadowOf(act).receiveResult(post, Activity.RESULT_OK, null);
        await(() -> rows.getCount() == 21 && "标题mine".equals(title(rows, 2)));
    }

    @Test
    public void anonymousSignsInFirstAndAPictureTopicAsksForOne() throws Exception {
        initApp();
        // With no signIn call the user is anonymous; s2 opens with 2 rows, the head and one post.
        TopicListActivity act = open("s2", 2);
        act.findViewById(R.id.tv_at_publish).performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(VipLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Clears the login request so that next finds the post screen started after login, not the
        // login screen.
        shadowOf(act).clearNextStartedActivities();
        signIn("u3");
        shadowOf(act).receiveResult(login.intent, VipLoginActivity.RESULT_LOGIN_SUCCESS, null);
        Intent post = next(act, SubjectPostActivity.class);
        assertEquals("#读书分享#", post.getStringExtra("INTENT_SUBJECT"));
        // INTENT_SUBJECT_PIC true marks s2 as a topic whose posts ask for a picture.
        assertTrue(post.getBooleanExtra("INTENT_SUBJECT_PIC", false));
    }

    @Test
    public void anEmptyTopicShowsTheFooterAndAFailedLoadTheErrorView() throws Exception {
        // An empty topic still shows its head, hence 1 row.
        TopicListActivity empty = open("s3", 1);
        ListView lv = list(empty).getRefreshableView();
        // Once both footers are in place, the last adapter view is the topic footer text.
        await(() -> lv.getFooterViewsCount() == 2);
        View last = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals(empty.getString(R.string.topic_footer), ((TextView) last).getText().toString());

        String host = app.getZhiyueApi().getHost();
        // Points the API at port 1 of the local host so the requests fail and the error view
        // appears.
        app.getZhiyueApi().setHost("http://127.0.0.1:1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicListActivity.start(from, "s1", "c2", TopicListActivity.ENTRY_OTHER, 0);
        TopicListActivity act = Robolectric.buildActivity(TopicListActivity.class, next(from, TopicListActivity.class)).setup().get();
        await(() -> act.getErrorView().getParent() != null);
        // Share and publish stay hidden while the topic has failed to load, and tapping share
        // opens no dialog.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.btn_header_right_0).getVisibility());
        assertEquals(View.INVISIBLE, act.findViewById(R.id.tv_at_publish).getVisibility());
        act.findViewById(R.id.btn_header_right_0).performClick();
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());

        // The host is restored before the retry; s1 without added posts gives 3 rows, the head and
        // its 2 posts, and the error view is detached.
        app.getZhiyueApi().setHost(host);
        act.getErrorView().findViewById(R.id.bt_dle_action).performClick();
        await(() -> rows(list(act)).getCount() == 3 && act.getErrorView().getParent() == null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_at_publish).getVisibility());
    }
}
