/*
 * Builds rows of the topic home feed through the list's own adapter and checks their texts,
 * visibility and click targets for each kind of row. `row` opens TopicMainActivity for clip c2 as
 * u2 the first time it is called in a test, and waits for six adapter rows. After that it reuses
 * the cached activity and list. Every click is read back with `next`, which pops one started
 * intent and checks its class, so each click needs its own `next` in order.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.*;
import android.widget.*;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.article.*;
import com.dormevio.zhiyue.android.view.activity.article.topic.*;
import com.dormevio.zhiyue.android.view.activity.vip.UserInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.article.likeview.ArticleAgreeUsersActivity;
import com.dormevio.zhiyue.android.api.model.meta.AgreeUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the topic home as u2 (who follows u1) sees them: friends' update, posts, an ad. */
@RunWith(RobolectricTestRunner.class)
public class MixFeedItemViewFactoryTest extends TopicTestBase {
    /**
     * Set on the first `row` call; each test instance starts with it null, so every test signs in
     * and loads the feed once.
     */
    private TopicMainActivity act;
    private ListView lv;

    private View row(int position) throws Exception {
        if (act == null) {
            signIn("u2");
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            TopicMainActivity.start(from, "c2", "话题");
            act = Robolectric.buildActivity(TopicMainActivity.class, next(from, TopicMainActivity.class)).setup().get();
            final LoadMoreListView list = (LoadMoreListView) act.findViewById(R.id.lmlv_atm);
            lv = list.getRefreshableView();
            await(() -> rows(list).getCount() == 6);
        }
        // A null convertView makes the adapter inflate and bind a new row view for that position.
        ListAdapter rows = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return rows.getView(position, null, lv);
    }

    /** The texts of the row's views, joined by "|". */
    private static String text(View row, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids)
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        return sb.toString();
    }

    @Test
    public void aTopicPostShowsTopicTitleAuthorClipBadgeAndOpensEach() throws Exception {
        View post = row(2);
        TextView title = (TextView) post.findViewById(R.id.tv_lilt_topic_title);
        // The title holds two clickable spans: the first opens the topic list for s1, the second
        // opens post p2.
        assertEquals("# 周末去哪儿 # 爬山去", title.getText().toString());
        assertEquals("北高峰，人不多。|周航|管理员|来自 话题|置顶", text(post, R.id.tv_lilt_topic_content,
                R.id.tv_posts_name, R.id.tv_posts_level, R.id.tv_posts_from, R.id.ndmfi_tv_title_flag));
        assertEquals(View.GONE, post.findViewById(R.id.tv_lilt_location).getVisibility());

        ClickableSpan[] parts = ((Spanned) title.getText()).getSpans(0, title.length(), ClickableSpan.class);
        parts[0].onClick(title);
        Intent topic = next(act, TopicListActivity.class);
        assertEquals("s1", topic.getStringExtra("subjectId"));
        assertEquals("hot", topic.getStringExtra("from"));
        assertEquals(1, topic.getIntExtra("postion", -1));
        parts[1].onClick(title);
        assertEquals("p2", next(act, ArticleDetailActivity.class).getStringExtra("articleId"));
        // The avatar opens the profile of u2, and the source line opens the topic home of c2.
        post.findViewById(R.id.iv_posts_avatar).performClick();
        assertEquals("u2", next(act, UserInfoActivity.class).getStringExtra("userId"));
        post.findViewById(R.id.tv_posts_from).performClick();
        assertEquals("c2", next(act, TopicMainActivity.class).getStringExtra("CLIP_ID"));
        // Picks the first share target; the text handed on must contain the post title.
        post.findViewById(R.id.tv_posts_share).performClick();
        assertTrue(shareFirstTarget(act).contains("爬山去"));
        post.performClick();
        next(act, ArticleDetailActivity.class);
        // The result of this wait is not asserted. The next line still needs the articleView click
        // to have been stored with subject s1.
        waitFor(() -> state().where("clicks", "action", "articleView").size() == 1
                && state().where("clicks", "action", "feedView").size() == 1);
        assertEquals("s1", state().find("clicks", "action", "articleView").get("subjectId"));

        // Row 3 shows the share flag. Row 5 shows its location and two pictures and hides the
        // flag.
        assertEquals("分享", text(row(3), R.id.ndmfi_tv_title_flag));
        View placed = row(5);
        assertEquals("西湖", text(placed, R.id.tv_lilt_location));
        assertEquals(2, ((ViewGroup) placed.findViewById(R.id.ll_lilt_picslayout_parent)).getChildCount());
        assertEquals(View.GONE, placed.findViewById(R.id.ndmfi_tv_title_flag).getVisibility());
    }

    @Test
    public void aTapAgreesOnceAndTheAgreeListShowsWhoSignedOutItAsksForSignIn() throws Exception {
        // Two quick taps must add just one agree, so the label settles at a count of 1.
        TextView agree = (TextView) row(2).findViewById(R.id.tv_posts_agree);
        agree.performClick();
        agree.performClick();
        await(() -> "赞 1".equals(agree.getText().toString()));
        // The agree-users screen for p2 then lists u2 as the single user who agreed.
        ArticleAgreeUsersActivity.start(act, "p2", ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE);
        Activity who = Robolectric.buildActivity(ArticleAgreeUsersActivity.class, next(act, ArticleAgreeUsersActivity.class)).setup().get();
        ListAdapter users = rows((LoadMoreListView) who.findViewById(R.id.list_agreeusers));
        await(() -> users.getCount() == 1);
        assertEquals("u2", ((AgreeUser) users.getItem(0)).getUserId());

        // An empty token followed by `initApp` leaves the model signed out. The already-bound
        // row's agree then starts the login screen.
        app.getUserSettings().setUserToken("");
        initApp(); // signed out
        agree.performClick();
        next(act, VipLoginActivity.class);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void anAdAndTheFriendsUpdateRow() throws Exception {
        View ad = row(4);
        assertEquals("周末读书会|城西书店|广告", text(ad, R.id.tv_lilt_topic_title, R.id.tv_posts_name, R.id.ndmfi_tv_title_flag));
        assertEquals(1, ((ViewGroup) ad.findViewById(R.id.ll_lilt_picslayout_parent)).getChildCount());
        // The ad row has a picture but no action bar.
        assertEquals(View.GONE, ad.findViewById(R.id.ll_lilff_action).getVisibility());

        View friends = row(1);
        assertEquals("您有2条来自好友的新动态|1个人", text(friends, R.id.tv_isnd_title, R.id.tv_isnd_count));
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(1, friends, lv); // bound again
        ViewGroup portraits = (ViewGroup) friends.findViewById(R.id.fl_isnd_portraits);
        // Counted after the second bind with the same view, so the three portraits hold for a
        // reused row. The third one is 30 px wide.
        assertEquals(3, portraits.getChildCount());
        assertEquals(30, portraits.getChildAt(2).getLayoutParams().width); // 20dp at density 1.5
        friends.performClick();
        // The friends row starts ArticlePostsListActivity for result, with u2's id and request
        // code 101.
        ShadowActivity.IntentForResult posts = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ArticlePostsListActivity.class.getName(), posts.intent.getComponent().getClassName());
        assertEquals("u2", posts.intent.getStringExtra(ArticlePostsListActivity.EXTRA_USER_ID));
        assertEquals(101, posts.requestCode);
    }
}
