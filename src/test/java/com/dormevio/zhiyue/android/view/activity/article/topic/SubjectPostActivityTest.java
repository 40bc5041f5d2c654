/*
 * Robolectric tests of SubjectPostActivity, the screen for posting to a topic, run against the
 * test server with a signed-in user. Robolectric records activity starts instead of running them,
 * so helpers open the screen through its start() from a kept host, build the screens it starts for
 * a result, and hand their results back by hand. Tests cover posting with a picture, place and
 * share target, choosing a topic by search, the checks that stop a post, binding a phone first,
 * editing a loaded post, the leave dialog, recreation and a change of topic. Posts are read back
 * from the server's posts table, which starts each test with three rows.
 */
package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.model.meta.MixFeedItemBvo;
import com.dormevio.zhiyue.android.sqlite.manager.DBSubjectSearchHistoryManager;
import com.dormevio.zhiyue.android.view.activity.admin.PublishActivityFactory;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;
import com.dormevio.zhiyue.server.ServerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectPostActivityTest extends ServerTestBase {
    /**
     * Kept in a field because the share chooser after a successful post is started from this host,
     * not from the finished post screen.
     */
    private Activity host;

    /** The topic list's "post": the topic is fixed, the clip is c2. */
    private SubjectPostActivity openPost(String subject, String subjectId, boolean modifiable, boolean needPic) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectPostActivity.start(host, subject, subjectId, "c2", modifiable, 101, needPic);
        return Robolectric.buildActivity(SubjectPostActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Runs the screen the activity started for a result. */
    private static <T extends Activity> T startedScreen(Activity from, Class<T> type) {
        // Peeking leaves the request queued, so deliver() can take it later.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the activity that started it. */
    private static void deliver(Activity from, Activity started) {
        // Takes the oldest pending request, which must be the one the finished screen was built
        // from, so calls have to come in that order.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        // Passes on the code and intent the started screen set as its result.
        shadowOf(from).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    private static void choosePlace(Activity spa) {
        spa.findViewById(R.id.post_subject_location).performClick();
        Activity place = startedScreen(spa, com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceProductEditAddrMapActivity.class);
        // The location screen takes the typed text as the place.
        type(place, R.id.et_input, "西湖断桥");
        place.findViewById(R.id.btn_input_ok).performClick();
        deliver(spa, place);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void post(SubjectPostActivity spa) {
        spa.findViewById(R.id.btn_header_right_0).performClick();
    }

    private File picture() throws Exception {
        // An 8 by 8 PNG in the app's cache is a real file the screen can decode.
        File file = new File(app.getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** A picture from the gallery, into the screen's grid. */
    private GridViewForEmbed addPicture(Activity spa) throws Exception {
        GridViewForEmbed grid = (GridViewForEmbed) spa.findViewById(R.id.grid_post_img);
        // Clicking the first grid cell opens a dialog whose first item starts an
        // ACTION_GET_CONTENT picker for a result.
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(spa).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The file's URI comes back as the picked picture.
        shadowOf(spa).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        return grid;
    }

    /** The topic search's answer to the screen that opened it. */
    private static void chooseTopic(Activity spa, String topic, String id) {
        spa.findViewById(R.id.btn_choose_post_topic).performClick();
        // The topic search screen is not run; its result extras are delivered directly.
        shadowOf(spa).receiveResult(shadowOf(spa).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(SubjectSearchActivity.RESULT_SEARCH_SUBJECT, topic).putExtra(SubjectSearchActivity.RESULT_SEARCH_SUBJECT_ID, id));
    }

    private List<Map<String, Object>> posts() {
        return state().table("posts");
    }

    private Map<String, Object> newest() {
        return posts().get(posts().size() - 1);
    }

    @Test
    public void postsToTopicWithPictureAndPlaceThenOffersTheShare() throws Exception {
        signIn("u1");
        SubjectPostActivity spa = openPost("#周末去哪儿#", "s1", false, false);
        // A fixed topic is placed at the start of the content as text.
        assertEquals("#周末去哪儿#", text(spa, R.id.post_content));
        type(spa, R.id.post_title, "湖边");
        ((EditText) spa.findViewById(R.id.post_content)).append("今天去爬山");

        GridViewForEmbed grid = addPicture(spa);
        // The picture adds one to the grid, next to the cell clicked to add it.
        assertEquals(2, grid.getAdapter().getCount());

        // a place from the location screen
        choosePlace(spa);
        assertEquals("西湖断桥", text(spa, R.id.tv_post_topic_location));

        // WeChat is chosen as the share target before posting.
        spa.findViewById(R.id.btn_share_topic_to_wx).performClick();
        post(spa);
        assertTrue(waitFor(spa::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(spa).getResultCode());

        Map<String, Object> created = newest();
        assertEquals(4, posts().size());
        assertEquals("s1", created.get("subjectId"));
        assertEquals("c2", created.get("clipId"));
        assertEquals("u1", created.get("userId"));
        assertEquals("湖边", created.get("title"));
        // The topic prefix is stripped from the stored text: "#周末去哪儿#今天去爬山" is saved as "今天去爬山",
        // with the topic kept as subjectId s1.
        assertEquals("今天去爬山", created.get("text"));
        assertEquals("西湖断桥", created.get("location"));
        List<?> images = (List<?>) created.get("images");
        assertEquals(1, images.size());
        assertNotNull(state().find("images", "id", images.get(0)));
        // The chosen share target is remembered for u1 as type 1.
        assertEquals(1, app.getUserSettings().getPostTopicShareType("u1"));
        // the topic's items now hold it
        boolean listed = false;
        // Reads the first 20 of the topic's items through the model, starting at "0".
        for (MixFeedItemBvo item : app.getZhiyueModel().subjectItems("c2", "s1", "0", 20, null).getItems())
            listed |= item.getSubject() != null && created.get("id").equals(item.getSubject().getArticleBvo().getId());
        assertTrue(listed);

        // the chosen target's confirm dialog, on the screen below; confirming hands the share over
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到微信", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the confirm click start the chooser.
        idle();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the post's text, then " >> " and a link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("今天去爬山 >> http://"));
        // The share is also recorded on the server, asynchronously.
        assertTrue(waitFor(() -> state().find("shares", "articleId", created.get("id")) != null));
    }

    @Test
    public void choosesTopicBySearchAndKeepsTheWord() throws Exception {
        signIn("u1");
        SubjectPostActivity spa = openPost(null, null, true, false);
        String placeholder = text(spa, R.id.post_content);
        // With no topic the content holds five full-width spaces as a placeholder; a selection at
        // 0 is moved to its end, so typing starts after it.
        assertEquals("　　　　　", placeholder);
        EditText content = (EditText) spa.findViewById(R.id.post_content);
        content.setSelection(0);
        assertEquals(placeholder.length(), content.getSelectionStart());

        spa.findViewById(R.id.btn_choose_post_topic).performClick();
        SubjectSearchActivity search = startedScreen(spa, SubjectSearchActivity.class);
        type(search, R.id.et_input, "读书");
        search.findViewById(R.id.btn_input_ok).performClick();
        ListView list = (ListView) search.findViewById(R.id.lv_input_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("#读书分享#", list.getAdapter().getItem(0));
        // Searching saves the word to the local search history.
        assertEquals("读书", new DBSubjectSearchHistoryManager(app).getAll().get(0).getWord());
        list.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("s2", result.getStringExtra(SubjectSearchActivity.RESULT_SEARCH_SUBJECT_ID));
        // Besides its id, s2 comes back with a picture flag of 1.
        assertEquals(1, result.getIntExtra(SubjectSearchActivity.RESULT_SEARCH_SUBJECT_PIC, 0));
        deliver(spa, search);
        // The chosen topic replaces the placeholder at the start of the content.
        assertTrue(text(spa, R.id.post_content).startsWith("#读书分享#"));

        // the next search lists the word as history
        SubjectSearchActivity again = Robolectric.buildActivity(SubjectSearchActivity.class).setup().get();
        // A fresh search screen lists the saved word first.
        assertEquals("读书", ((ListView) again.findViewById(R.id.lv_input_list)).getAdapter().getItem(0));
    }

    @Test
    public void checksStopPostingWithTheirNotices() throws Exception {
        signIn("u1");
        SubjectPostActivity empty = openPost(null, null, true, false);
        // With no topic and no text, posting is refused.
        post(empty);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        SubjectPostActivity spa = openPost("#周末去哪儿#", "s1", false, false);
        // The topic text alone counts as empty content.
        post(spa);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // A 61-character title is refused with its own notice.
        char[] longTitle = new char[61];
        Arrays.fill(longTitle, '长');
        type(spa, R.id.post_title, new String(longTitle));
        post(spa);
        assertEquals("标题太长了，改短点吧～", ShadowToast.getTextOfLatestToast());
        type(spa, R.id.post_title, "");
        // 10001 characters after the topic text trip the 10000-character limit.
        char[] longText = new char[10001];
        Arrays.fill(longText, '字');
        type(spa, R.id.post_content, "#周末去哪儿#" + new String(longText));
        post(spa);
        assertEquals("内容长度不能大于10000字", ShadowToast.getTextOfLatestToast());

        // needPic set to true makes a picture required.
        SubjectPostActivity needsPic = openPost("#读书分享#", "s2", false, true);
        ((EditText) needsPic.findViewById(R.id.post_content)).append("没有图");
        post(needsPic);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // Valid content again; with no active network the post stops at the network notice, and
        // the original network is restored afterwards.
        type(spa, R.id.post_content, "#周末去哪儿#去爬山");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        post(spa);
        assertEquals(app.getString(R.string.error_network_disable), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // a user the server has blocked is stopped before anything is sent
        state().find("users", "id", "u1").put("postBlocked", true);
        // Signing in again after the flag is set on the server.
        signIn("u1");
        post(spa);
        assertEquals(app.getString(R.string.error_user_post_blocked), ShadowToast.getTextOfLatestToast());
        // Still three posts: nothing was stored, and the screen stays open.
        assertEquals(3, posts().size());
        assertFalse(spa.isFinishing());

        // a refusal by the server is told and the screen stays
        state().find("users", "id", "u1").put("postBlocked", false);
        signIn("u1");
        // Removing topic s1 makes the server refuse the post with "话题不存在".
        state().table("topics").remove(state().find("topics", "id", "s1"));
        post(spa);
        assertTrue(waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(spa.isFinishing());
        assertEquals(3, posts().size());
    }

    @Test
    public void userWithoutPhoneBindsOneThenPostingGoesOn() throws Exception {
        // u9 has no phone, so posting starts VipBindPhoneActivity for a result instead of sending.
        state().table("users").add(ServerState.map("id", "u9", "name", "小米粒", "nickStatus", 0));
        signIn("u9");
        SubjectPostActivity spa = openPost("#周末去哪儿#", "s1", false, false);
        ((EditText) spa.findViewById(R.id.post_content)).append("第一次发帖");
        post(spa);
        Activity bind = startedScreen(spa, com.dormevio.zhiyue.android.view.activity.vip.VipBindPhoneActivity.class);
        // "139" fails the format check; the full number is bound, and the screen finishes with
        // RESULT_OK.
        type(bind, R.id.et_input, "139");
        bind.findViewById(R.id.btn_input_ok).performClick();
        assertTrue(waitFor(() -> "手机号格式不对".equals(ShadowToast.getTextOfLatestToast())));
        type(bind, R.id.et_input, "13900000009");
        bind.findViewById(R.id.btn_input_ok).performClick();
        assertTrue(waitFor(bind::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900000009", state().find("users", "id", "u9").get("phone"));
        // Delivering the bind result lets the held post go on without another click on post.
        deliver(spa, bind);
        assertTrue(waitFor(spa::isFinishing));
        assertEquals("u9", newest().get("userId"));
        assertEquals("第一次发帖", newest().get("text"));
    }

    @Test
    public void editsPostLoadedFromServer() throws Exception {
        signIn("u1");
        // Post i3 is given one stored image, so the edit can be checked to keep it.
        state().find("posts", "itemId", "i3").put("images", Arrays.asList("img7"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // A JSON extra holding only an itemId makes the screen load that post from the server.
        Intent intent = new Intent(host, SubjectPostActivity.class).putExtra(PublishActivityFactory.JSON, "{\"itemId\":\"i3\"}");
        SubjectPostActivity spa = Robolectric.buildActivity(SubjectPostActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> text(spa, R.id.post_title).equals("《活着》")));
        assertEquals("#读书分享#又读了一遍。", text(spa, R.id.post_content));
        // The loaded image adds one to the grid, giving a count of 2.
        assertEquals(2, ((GridViewForEmbed) spa.findViewById(R.id.grid_post_img)).getAdapter().getCount());

        ((EditText) spa.findViewById(R.id.post_content)).append("还会再读。");
        post(spa);
        assertTrue(waitFor(spa::isFinishing));
        Map<String, Object> p3 = state().find("posts", "itemId", "i3");
        // The edit updates i3 in place: text appended, images unchanged, and no new row.
        assertEquals("又读了一遍。还会再读。", p3.get("text"));
        assertEquals(Arrays.asList("img7"), p3.get("images"));
        assertEquals(3, posts().size());
    }

    @Test
    public void leavingWithInputAsksAndInputSurvivesRecreation() throws Exception {
        signIn("u1");
        SubjectPostActivity leaving = openPost("#周末去哪儿#", "s1", false, false);
        type(leaving, R.id.post_title, "不要了");
        GridViewForEmbed grid = addPicture(leaving);
        // Running the looper lets the picture load into the grid before leaving.
        idle();
        // finish() with input shows the draft dialog; item 1 keeps the screen open, and item 0
        // leaves.
        leaving.finish();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.btn_draft_next), shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(1);
        assertFalse(leaving.isFinishing());
        // staying, the picture still shows
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
        leaving.finish();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(leaving.isFinishing());

        // A second screen from the same host, used to check that its input survives recreation.
        SubjectPostActivity.start(host, "#周末去哪儿#", "s1", "c2", false, 101, false);
        ActivityController<SubjectPostActivity> controller =
                Robolectric.buildActivity(SubjectPostActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        type(controller.get(), R.id.post_title, "草稿标题");
        ((EditText) controller.get().findViewById(R.id.post_content)).append("写了一半");
        choosePlace(controller.get());
        // recreate() destroys and rebuilds the activity, so the title, content and chosen place
        // must come back from saved state.
        controller.recreate();
        SubjectPostActivity spa = controller.get();
        assertEquals("草稿标题", text(spa, R.id.post_title));
        assertEquals("#周末去哪儿#写了一半", text(spa, R.id.post_content));
        post(spa);
        assertTrue(waitFor(spa::isFinishing));
        assertEquals("写了一半", newest().get("text"));
        assertEquals("c2", newest().get("clipId"));
        assertEquals("西湖断桥", newest().get("location"));
    }

    @Test
    public void topicDeletedOrChangedLeavesTheTextToPost() throws Exception {
        signIn("u1");
        SubjectPostActivity spa = openPost("#周末去哪儿#", "s1", false, false);
        // Typing over the content removes the topic text, and the post still goes with the text
        // "去爬山".
        type(spa, R.id.post_content, "去爬山");
        post(spa);
        assertTrue(waitFor(spa::isFinishing));
        assertEquals("去爬山", newest().get("text"));

        // on a screen recreated with a chosen topic, a new topic replaces the old one
        SubjectPostActivity.start(host, null, null, "c2", true, 101, false);
        ActivityController<SubjectPostActivity> controller =
                Robolectric.buildActivity(SubjectPostActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ((EditText) controller.get().findViewById(R.id.post_content)).append("写了一半");
        chooseTopic(controller.get(), "#读书分享#", "s2");
        controller.recreate();
        // After recreation the chosen topic stays at the head of the content, and choosing another
        // replaces that prefix instead of adding to it.
        assertEquals("#读书分享#写了一半", text(controller.get(), R.id.post_content));
        chooseTopic(controller.get(), "#周末去哪儿#", "s1");
        assertEquals("#周末去哪儿#写了一半", text(controller.get(), R.id.post_content));
        post(controller.get());
        assertTrue(waitFor(controller.get()::isFinishing));
        assertEquals("写了一半", newest().get("text"));
        // The post carries the last chosen topic's id.
        assertEquals("s1", newest().get("subjectId"));
    }
}
