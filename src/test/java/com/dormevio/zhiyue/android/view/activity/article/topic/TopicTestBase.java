package com.dormevio.zhiyue.android.view.activity.article.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topic screens against the server stand-in: waiting with the clock running, the rows of a list, started screens. */
public abstract class TopicTestBase extends ServerTestBase {

    /** Runs the main looper with its clock going (delayed loads included) until the condition holds. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds, each 40 ms of looper time plus a 10 ms real sleep, so about 12 s of
        // looper time before giving up. The sleep gives work on other threads time to post its
        // results back.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false after the last round fails
        // the test instead of returning quietly.
        assertTrue("condition not met", condition.getAsBoolean());
    }

    /** The list's own adapter: position 0 is its top view when it has one. */
    protected static ListAdapter rows(LoadMoreListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // A list with no top or bottom view has an unwrapped adapter, which is returned as is.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The next screen the activity started, which must be of that class. */
    protected static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks the first target of the share sheet that is showing; the text it hands to the other app. */
    protected static String shareFirstTarget(Activity activity) {
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        // A share that goes through a chooser carries the real send intent as its EXTRA_INTENT; a
        // direct send is read as it is.
        if (Intent.ACTION_CHOOSER.equals(send.getAction()))
            send = send.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** A post row added to the server, newer than the seeded ones. */
    protected Map<String, Object> addPost(String id, String subjectId, String userId, long time) {
        Map<String, Object> post = com.dormevio.zhiyue.server.ServerState.map("id", id, "itemId", "i" + id,
                "subjectId", subjectId, "clipId", "c2", "userId", userId, "title", "标题" + id, "text", "内容" + id, "time", time);
        state().table("posts").add(post);
        return post;
    }
}
