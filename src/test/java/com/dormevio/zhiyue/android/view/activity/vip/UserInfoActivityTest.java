/*
 * Tests the user profile screen against the test server's tables. Each test signs in, opens a
 * profile through the factory and waits for the header to load. It then drives the screen's
 * controls and checks both the views and the rows the server stored or removed. The controls
 * covered are the filter popup and its paged list, follow and unfollow with a confirmation,
 * blocking through the menu popup, messaging, sharing and the count tabs. The helpers below share
 * `app`, `state()` and `waitFor` from ServerTestBase.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivity;
import com.dormevio.zhiyue.android.view.activity.article.topic.bean.TopicListBean;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.server.ServerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends ServerTestBase {

    /** The profile of userId as UserInfoActivityFactory opens it, once its header is filled. */
    private Activity profile(String userId) throws Exception {
        // A plain host activity is needed because the factory starts the profile from a context.
        // The intent it started is then fed into a real UserInfoActivity, so the profile gets
        // exactly the extras the factory put in.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivityFactory.start(from, userId, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // Either the bottom bar or the edit button becomes visible once the header data has
        // arrived. Another user's profile shows the bottom bar, and the own profile hides it
        // (checked below), so that case must pass through the edit button. Asserting the `waitFor`
        // result makes a timeout fail here rather than in a later check.
        assertTrue(waitFor(() -> activity.findViewById(R.id.ll_ou_bottom).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.tv_loph_edit).getVisibility() == View.VISIBLE));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Pops one intent from the shadow's queue of started activities, so each call must match
     * exactly one click, in order.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The latest popup the app showed; the filter menu and the block menu are both read through
     * it.
     */
    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Only checks the radio button; the test expects that alone to apply the choice and close the
     * popup, with no confirm step.
     */
    private void filter(Activity activity, int choice) {
        activity.findViewById(R.id.tv_loph_filter).performClick();
        ((RadioButton) popup().getContentView().findViewById(choice)).setChecked(true);
    }

    @Test
    public void theFilterListsTheUsersItemsOfTheChosenKindPaged() throws Exception {
        signIn("u1");
        // The three posts are by u2 in subject s1, with times rising by one second each. That
        // makes n0 the oldest and n2 the newest of them.
        for (int i = 0; i < 3; i++)
            state().table("posts").add(ServerState.map("id", "n" + i, "itemId", "in" + i, "subjectId", "s1",
                    "clipId", "c2", "userId", "u2", "title", "标题" + i, "time", 1600000000 + i));
        Activity activity = profile("u2");
        LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.lmlv_ou_list);
        // Unwraps the list's HeaderViewListAdapter so that positions count the adapter's own rows
        // and not the list's header views.
        ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertTrue(waitFor(() -> rows.getCount() == 6)); // the header, 3 of the 4 posts, the article commented on, the topic
        filter(activity, R.id.rb_lopfp_posts);
        assertEquals("TA的帖子", text(activity, R.id.tv_loph_tag));
        assertFalse(popup().isShowing());
        // With the posts filter, the first page is the header row plus three posts, which gives 4.
        assertTrue(waitFor(() -> rows.getCount() == 4));
        // A click on the footer's root view asks for the next page. One more post arrives, which
        // gives 5, and the assertion expects that post at position 4 to be n0.
        list.footer.getRootView().performClick();
        assertTrue(waitFor(() -> rows.getCount() == 5));
        assertEquals("标题0", ((MixFeedItemBvo) rows.getItem(4)).getSubject().getArticleBvo().getTitle());
        // Switching to topics reloads the list from scratch: the header row plus one topic, which
        // gives 2.
        filter(activity, R.id.rb_lopfp_subject);
        assertTrue(waitFor(() -> rows.getCount() == 2));
        assertEquals("周末去哪儿", ((TopicListBean) rows.getItem(1)).getTitle());
    }

    @Test
    public void showsTheUserAndFollowsAndUnfollows() throws Exception {
        signIn("u1");
        Activity activity = profile("u2");
        assertEquals("周航", text(activity, R.id.tv_loph_name_and_gender));
        assertEquals("社区管理员", text(activity, R.id.tv_loph_desc));
        // The day count depends on the current date, so only the shape of the text is matched: a
        // city, a slash, digits and the day word.
        assertTrue(text(activity, R.id.tv_loph_addr_and_days).matches("杭州/\\d+天"));
        assertEquals("粉丝 0", text(activity, R.id.tv_loph_followers));
        assertEquals("关注 1", text(activity, R.id.tv_loph_following));
        assertEquals("积分 860", text(activity, R.id.tv_loph_score));
        assertEquals("1\n帖子", text(activity, R.id.tv_loph_posts_tag));
        assertEquals("1\n话题", text(activity, R.id.tv_loph_subject_tag));
        // The expected comment count is worked out from u2's agrees and comments rows, so it
        // follows whatever the server was seeded with.
        assertEquals(state().where("agrees", "userId", "u2").size() + state().where("comments", "userId", "u2").size() + "\n评论", text(activity, R.id.tv_loph_comment_tag));
        assertEquals("关注", text(activity, R.id.tv_ou_follow));
        assertFalse(shown(activity, R.id.tv_loph_edit));

        // Following is checked on both sides: the button text changes and exactly one follows row
        // targets u2.
        activity.findViewById(R.id.fl_ou_follow).performClick();
        assertTrue(waitFor(() -> "已关注".equals(text(activity, R.id.tv_ou_follow))));
        assertEquals(1, state().where("follows", "targetId", "u2").size());

        // A click while already following does not unfollow at once. It opens a confirmation
        // dialog, and only its positive button removes the follows row.
        activity.findViewById(R.id.fl_ou_follow).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消关注", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "关注".equals(text(activity, R.id.tv_ou_follow))));
        assertTrue(state().where("follows", "targetId", "u2").isEmpty());

        // With this route the follow call gets an empty answer. The screen must show the generic
        // unknown-error toast and keep the not-followed text.
        server.route("POST", "/user/follow", req -> null); // an answer with no message
        activity.findViewById(R.id.fl_ou_follow).performClick();
        assertTrue(waitFor(() -> activity.getString(R.string.error_unknown).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("关注", text(activity, R.id.tv_ou_follow));
    }

    @Test
    public void blocksAndUnblocksAndMessages() throws Exception {
        signIn("u1");
        Activity activity = profile("u2");
        // u2's chat opens with chatType "admin", whereas u3 further down gets "private".
        activity.findViewById(R.id.tv_ou_message).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("admin", chat.getStringExtra("chatType"));

        // The block item's label switches between adding to and removing from the blacklist. The
        // message button hides while the user is blocked and comes back after unblocking.
        activity.findViewById(R.id.btn_show_dialog).performClick();
        TextView block = (TextView) popup().getContentView().findViewById(R.id.btn_block);
        assertEquals("加入黑名单", block.getText().toString());
        block.performClick();
        assertTrue(waitFor(() -> !shown(activity, R.id.tv_ou_message)));
        // Blocking writes a blocks row owned by the signed-in u1 that targets u2; unblocking
        // removes every such row.
        assertEquals("u2", state().find("blocks", "userId", "u1").get("targetId"));

        activity.findViewById(R.id.btn_show_dialog).performClick();
        block = (TextView) popup().getContentView().findViewById(R.id.btn_block);
        assertEquals("取消黑名单", block.getText().toString());
        block.performClick();
        assertTrue(waitFor(() -> shown(activity, R.id.tv_ou_message)));
        assertTrue(state().where("blocks", "userId", "u1").isEmpty());

        // On u1's own profile, the bottom bar and the menu button stay hidden.
        Activity own = profile("u1");
        assertFalse(shown(own, R.id.ll_ou_bottom));
        assertFalse(shown(own, R.id.btn_show_dialog));
        View share = own.findViewById(R.id.header_share); // in its place, left of the hidden menu button
        // Example: with a parent 480 px wide and a share view 48 px wide, the left edge must be
        // 480 - 96 = 384.
        assertEquals(((View) share.getParent()).getWidth() - 2 * share.getWidth(), share.getLeft());
        // Messaging yourself only shows a toast, and no activity is started.
        own.findViewById(R.id.tv_ou_message).performClick();
        assertEquals("不能给自己发私信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(own).getNextStartedActivity());
    }

    @Test
    public void sharesAndOpensTheCounts() throws Exception {
        signIn("u1");
        Activity activity = profile("u2");
        // The last sheet item is the other-apps target. Picking it starts a chooser whose
        // EXTRA_INTENT is the SEND intent, and its text must end with u2's profile link.
        activity.findViewById(R.id.header_share).performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] targets = shadowOf(sheet).getItems();
        assertEquals("其他应用", targets[targets.length - 1].toString());
        shadowOf(sheet).clickOnItem(targets.length - 1);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1/u/u2"));

        // The followers and following counts both open ProfileFollowActivity, with type "1" for
        // followers and "0" for following. The three tag counts each open their own list screen.
        activity.findViewById(R.id.tv_loph_followers).performClick();
        Intent followers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileFollowActivity.class.getName(), followers.getComponent().getClassName());
        assertEquals("1", followers.getStringExtra("type"));
        activity.findViewById(R.id.tv_loph_following).performClick();
        assertEquals("0", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
        activity.findViewById(R.id.tv_loph_posts_tag).performClick();
        assertEquals(OtherProfilePostsActivity.class.getName(), started(activity));
        activity.findViewById(R.id.tv_loph_subject_tag).performClick();
        assertEquals(OtherProfileSubjectsActivity.class.getName(), started(activity));
        activity.findViewById(R.id.tv_loph_comment_tag).performClick();
        assertEquals(OtherProfileCommentsActivity.class.getName(), started(activity));

        // u3's profile has no share data, so the share button only shows a toast.
        Activity noShare = profile("u3");
        noShare.findViewById(R.id.header_share).performClick();
        assertEquals("未获取到分享信息", ShadowToast.getTextOfLatestToast());
        noShare.findViewById(R.id.tv_ou_message).performClick(); // not an admin: a private chat
        assertEquals("private", shadowOf(noShare).getNextStartedActivity().getStringExtra("chatType"));
    }
}
