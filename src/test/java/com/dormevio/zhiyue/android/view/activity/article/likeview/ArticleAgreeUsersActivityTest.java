/*
 * Robolectric tests of ArticleAgreeUsersActivity, which lists users who agreed with an article or
 * comment, or who joined a subject. Each test starts the screen through its own start() from a
 * bare host so the intent matches the app's, then binds rows through the list adapter with rows()
 * and reads their text views. The tests cover row content, profile clicks, paging through the
 * footer with failure and retry, an empty page ending the list, pull-to-refresh, and the two modes
 * chosen by the tag.
 */
package com.dormevio.zhiyue.android.view.activity.article.likeview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.UserInfoActivity;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.server.ServerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleAgreeUsersActivityTest extends ServerTestBase {

    private Activity list(String id, int tag) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleAgreeUsersActivity.start(from, id, tag);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ArticleAgreeUsersActivity.class, intent).setup().get();
    }

    private static ListView listView(Activity activity) {
        // LoadMoreListView wraps a ListView; the adapter and the footer belong to that inner view.
        return ((LoadMoreListView) activity.findViewById(R.id.list_agreeusers)).getRefreshableView();
    }

    /** The rows' views, bound as the list binds them (the footer left out). */
    private static List<View> rows(Activity activity) {
        ListView lv = listView(activity);
        List<View> rows = new ArrayList<>();
        // The adapter's count includes the load-more footer, so the loop stops short of it;
        // getView with a null convertView inflates a fresh row on every call.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
            rows.add(lv.getAdapter().getView(i, null, lv));
        return rows;
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        // A hidden view reads as null, so tests can check both the text and its absence.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    @Test
    public void listsWhoAgreedAndOpensTheirProfiles() throws Exception {
        initApp();
        Activity activity = list("p1", ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE);
        // More than two items means the two data rows and the footer are present.
        assertTrue(waitFor(() -> listView(activity).getAdapter().getCount() > 2));
        assertEquals("赞过的人", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        List<View> rows = rows(activity);
        assertEquals(2, rows.size());

        View anonymous = rows.get(0);
        // An anonymous agreer shows "匿名" with no level, and its row does not take clicks.
        assertEquals("匿名", text(anonymous, R.id.tv_agreeuser_name));
        assertNull(text(anonymous, R.id.tv_agreeuser_level));
        assertFalse(anonymous.performClick());

        View admin = rows.get(1);
        assertEquals("周航", text(admin, R.id.tv_agreeuser_name));
        assertEquals("管理员", text(admin, R.id.tv_agreeuser_level));
        assertEquals("社区管理员", text(admin, R.id.tv_agreeuser_desc));
        assertEquals("2023-11-15", text(admin, R.id.tv_agreeuser_time));
        // Index 2 of getCompoundDrawables is the right-hand drawable, which the admin's name
        // carries.
        assertNotNull(((TextView) admin.findViewById(R.id.tv_agreeuser_name)).getCompoundDrawables()[2]);
        // Binding the rows started nothing; only the click below does.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(admin.performClick());
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", UserInfoActivityFactory.getUserId(profile));

        // Three more agrees for p1; a pull refresh reloads from the start, giving 2 + 3 = 5 rows.
        for (int i = 0; i < 3; i++)
            state().table("agrees").add(ServerState.map("articleId", "p1", "userId", "u1", "anonymous", 0));
        ((LoadMoreListView) activity.findViewById(R.id.list_agreeusers)).setRefreshing();
        assertTrue(waitFor(() -> rows(activity).size() == 5));
    }

    @Test
    public void pagesToTheEndAndListsJoinersWithoutTimes() throws Exception {
        initApp();
        // 23 agrees whose times fall by one millisecond each, so their order is fixed.
        for (int i = 0; i < 23; i++)
            state().table("agrees").add(ServerState.map("articleId", "p2", "userId", "u1",
                    "anonymous", 0, "time", 1700000000000L - i));
        Activity activity = list("p2", ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE);
        // The first page holds 20 rows, leaving 3 for the second.
        assertTrue(waitFor(() -> rows(activity).size() == 20));
        assertEquals("Lv3", text(rows(activity).get(0), R.id.tv_agreeuser_level));
        TextView footer = (TextView) listView(activity).findViewById(R.id.tv_clm_text);
        String host = server.url();
        // The host is pointed where the request fails, so the footer click ends in the "获取失败"
        // toast.
        app.getZhiyueApi().setHost("http://127.0.0.1:1");
        // The footer's text view sits inside the clickable footer, its parent.
        assertTrue(((View) footer.getParent()).performClick());
        assertTrue(waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast())));
        app.getZhiyueApi().setHost(host);
        // With the host restored, the same click loads the last 3 (20 + 3 = 23) and the footer
        // then says there is no more.
        assertTrue(((View) footer.getParent()).performClick());
        assertTrue(waitFor(() -> rows(activity).size() == 23));
        assertEquals("没有更多了", footer.getText().toString());

        // The subject-join tag sets the "参与的人" header and leaves each row's time hidden.
        Activity joins = list("s1", ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_SUBJECT_JOIN);
        assertTrue(waitFor(() -> rows(joins).size() == 2));
        assertEquals("参与的人", ((TextView) joins.findViewById(R.id.header_title)).getText().toString());
        assertEquals("周航", text(rows(joins).get(0), R.id.tv_agreeuser_name));
        assertNull(text(rows(joins).get(0), R.id.tv_agreeuser_time));
    }

    @Test
    public void anEmptyAnswerAfterAFailureEndsTheListAndAPullLoadsAgain() throws Exception {
        initApp();
        String host = server.url();
        app.getZhiyueApi().setHost("http://127.0.0.1:1");
        Activity activity = list("p3", ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE);
        assertTrue(waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast())));
        LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.list_agreeusers);
        TextView footer = (TextView) listView(activity).findViewById(R.id.tv_clm_text);
        // After a failed first load the footer offers a click to load more.
        assertEquals("点击加载更多", footer.getText().toString());
        app.getZhiyueApi().setHost(host);
        assertTrue(((View) footer.getParent()).performClick());
        // The server has no agrees for p3, and that empty answer hides the footer and clears the
        // loading flag, ending paging.
        assertTrue(waitFor(() -> footer.getVisibility() == View.GONE));
        assertFalse(list.isLoadingMore());
        state().table("agrees").add(ServerState.map("articleId", "p3", "userId", "u1", "anonymous", 0));
        // A pull refresh still works after paging has ended and loads the one new row.
        list.setRefreshing();
        assertTrue(waitFor(() -> rows(activity).size() == 1));
    }

    @Test
    public void failedLoadSaysSo() throws Exception {
        // With the server stopped, the first load fails and the toast reports it.
        server.stop();
        list("p1", ArticleAgreeUsersActivity.ACTIVITY_SHOW_TAG_ARTICLE_OR_COMMENT_AGREE);
        assertTrue(waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}
