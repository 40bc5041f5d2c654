/*
 * Covers the three topic-list screens that share the lmlv_ft list and the aa_container layout: the
 * ranking, a user's followed topics and a clip's recommended topics. topics waits until the list
 * holds exactly the expected count and reads each row's TopicListBean title. tap builds the row
 * view at a position, clicks it and returns the TopicListActivity intent it started, whose extras
 * carry the subject, clip, entry and position.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

/** The topic lists: by rank, followed by a user, recommended in a clip; a row opens its topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicRankingActivityTest extends TopicTestBase {

    private String[] topics(final Activity act, final int count) throws Exception {
        final LoadMoreListView list = (LoadMoreListView) act.findViewById(R.id.lmlv_ft);
        // These lists have no head row, so the row count equals the number of topics.
        await(() -> rows(list).getCount() == count);
        String[] titles = new String[count];
        for (int i = 0; i < count; i++)
            titles[i] = ((TopicListBean) rows(list).getItem(i)).getTitle();
        return titles;
    }

    /** Taps row i; the topic's page it opens. */
    private static Intent tap(Activity act, int i) {
        ListView lv = ((LoadMoreListView) act.findViewById(R.id.lmlv_ft)).getRefreshableView();
        ListAdapter rows = rows((LoadMoreListView) act.findViewById(R.id.lmlv_ft));
        // getView with a null convertView builds a fresh row, and clicking it opens that row's
        // topic.
        rows.getView(i, null, lv).performClick();
        return next(act, TopicListActivity.class);
    }

    @Test
    public void rankingListsAllTopicsByTheirPostsAndARowOpensIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicRankingActivity.start(from);
        Activity act = Robolectric.buildActivity(TopicRankingActivity.class, next(from, TopicRankingActivity.class)).setup().get();
        assertArrayEquals(new String[]{"周末去哪儿", "读书分享", "晒晒宠物"}, topics(act, 3));
        assertEquals("话题排行", ((TextView) act.findViewById(R.id.header_title)).getText().toString());
        Intent topic = tap(act, 1);
        assertEquals("s2", topic.getStringExtra("subjectId"));
        assertEquals("c2", topic.getStringExtra("clipId"));
        assertEquals(TopicListActivity.ENTRY_OTHER, topic.getStringExtra("from"));
        // Row 1 of the ranking opens s2 as ENTRY_OTHER at position 1.
        assertEquals(1, topic.getIntExtra("postion", -1));
    }

    @Test
    public void followedTopicsAreTheSignedInUsersOrTheGivenUsers() throws Exception {
        signIn("u1");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty userId means the signed-in user, here u1.
        TopicAttentionActivity.start(from, "");
        Activity mine = Robolectric.buildActivity(TopicAttentionActivity.class, next(from, TopicAttentionActivity.class)).setup().get();
        assertArrayEquals(new String[]{"读书分享", "周末去哪儿"}, topics(mine, 2));
        assertEquals("我关注的话题", ((TextView) mine.findViewById(R.id.header_title)).getText().toString());
        assertEquals(TopicListActivity.ENTRY_FOLLOW, tap(mine, 0).getStringExtra("from"));

        signIn("u2");
        // Signed in as u2, passing "u1" lists u1's two followed topics; with "" u2 follows none,
        // so the footer shows its empty-list text.
        TopicAttentionActivity.start(from, "u1");
        Activity others = Robolectric.buildActivity(TopicAttentionActivity.class, next(from, TopicAttentionActivity.class)).setup().get();
        assertEquals(2, topics(others, 2).length);
        TopicAttentionActivity.start(from, "");
        Activity none = Robolectric.buildActivity(TopicAttentionActivity.class, next(from, TopicAttentionActivity.class)).setup().get();
        final TextView footer = (TextView) ((LoadMoreListView) none.findViewById(R.id.lmlv_ft)).footer.getRootView()
                .findViewById(R.id.tv_clm_text);
        await(() -> "暂无内容".equals(footer.getText().toString()));

        // Clip c2 recommends two topics, which open as ENTRY_RECOMMEND.
        TopicRecommendActivity.start(from, "c2");
        Activity recommend = Robolectric.buildActivity(TopicRecommendActivity.class, next(from, TopicRecommendActivity.class)).setup().get();
        assertArrayEquals(new String[]{"周末去哪儿", "读书分享"}, topics(recommend, 2));
        assertEquals(TopicListActivity.ENTRY_RECOMMEND, tap(recommend, 1).getStringExtra("from"));
    }

    @Test
    public void aRecreatedScreenKeepsItsOneTopicList() throws Exception {
        // Both screens are built without an intent, so they get no extras; recreate goes through
        // the same path as a rotation.
        ActivityController<TopicRankingActivity> ranking = Robolectric.buildActivity(TopicRankingActivity.class).setup();
        ActivityController<TopicAttentionActivity> followed = Robolectric.buildActivity(TopicAttentionActivity.class).setup();
        ranking.recreate(); // a rotation
        followed.recreate();
        idle();
        // After recreation and idling, each container holds one child, so the list is not added
        // twice, and the ranking still shows all 3 topics.
        assertEquals(1, ((ViewGroup) ranking.get().findViewById(R.id.aa_container)).getChildCount());
        assertEquals(1, ((ViewGroup) followed.get().findViewById(R.id.aa_container)).getChildCount());
        assertEquals(3, topics(ranking.get(), 3).length);
    }
}
