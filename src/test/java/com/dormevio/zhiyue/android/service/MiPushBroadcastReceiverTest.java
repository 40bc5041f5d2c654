/*
 * Tests MiPushBroadcastReceiver. A notification click before app init is held until init ends,
 * then starts the splash activity with the article id. Later clicks are reported to the server
 * instead, and a payload that is not JSON is ignored. Register results commit the token to the
 * server but skip an unchanged token until six hours after the last commit. A failed register, or
 * one with no token, switches the app to normal push, and a token queued before init is committed
 * off the main thread.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Intent;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.server.ServerState;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiPushBroadcastReceiverTest extends ServerTestBase {
    private final MiPushBroadcastReceiver receiver = new MiPushBroadcastReceiver();

    /**
     * A click payload is one JSON object with type, pid, ct and article id 77.
     */
    private static MiPushMessage push(String pid, String ct) {
        return new MiPushMessage("{\"type\":\"1\",\"pid\":\"" + pid + "\",\"ct\":\"" + ct + "\",\"aid\":\"77\"}", true);
    }

    /**
     * Builds a "register" command result; its arguments carry the token. In these tests code 0
     * leads to a commit and a nonzero code to normal push.
     */
    private static MiPushCommandMessage register(long code, String... args) {
        return new MiPushCommandMessage("register", Arrays.asList(args), code);
    }

    @Test
    public void clickIsQueuedUntilInitThenOpensOrIsReported() throws Exception {
        receiver.onNotificationMessageClicked(app, push("1001", "m1"));
        // Idling runs all queued main-thread work, so the null below shows the click really waits
        // for init.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        initApp();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageNotifyServiceImpl.SPLASH_ACTIVITY, opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("click_push", false));
        assertEquals(77L, opened.getLongExtra("click_push_aid", 0));
        // The held click opened exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The payload that is not JSON produces no report and no activity, so only the m2 click
        // reaches the clicks table.
        receiver.onNotificationMessageClicked(app, new MiPushMessage("not json", true));
        receiver.onNotificationMessageClicked(app, push("2002", "m2"));
        assertTrue(waitFor(() -> state().table("clicks").size() == 1));
        Map<String, Object> report = state().table("clicks").get(0);
        assertEquals("m2_unknown", report.get("msgId"));
        // The report records result "IGNORED_FOR_APPID" along with the msgId.
        assertEquals("IGNORED_FOR_APPID", report.get("result"));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void registerCommitsChangedTokenOrAfterSixHours() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        initApp();
        receiver.onReceiveRegisterResult(app, register(0, "tok1"));
        // The identical second result is not committed, leaving one row with type "2" for the
        // model's current user.
        receiver.onReceiveRegisterResult(app, register(0, "tok1"));
        assertEquals(1, state().table("pushTokens").size());
        Map<String, Object> row = state().table("pushTokens").get(0);
        assertEquals("tok1", row.get("token"));
        assertEquals("2", row.get("type"));
        assertEquals(app.getZhiyueModel().getUserId(), row.get("userId"));
        assertEquals("tok1", app.getBaseUserSettings().getLastXiaoMiCid());

        // Moving the last commit time back by six hours and one second makes tok1 due again, and
        // tok2 differs, so both are committed: 1 + 2 = 3 rows.
        app.getBaseUserSettings().setLastXiaoMiCidCommitTime(System.currentTimeMillis() - 6 * 3600000L - 1000);
        receiver.onReceiveRegisterResult(app, register(0, "tok1"));
        receiver.onReceiveRegisterResult(app, register(0, "tok2"));
        assertEquals(3, state().table("pushTokens").size());
        assertEquals("tok2", app.getBaseUserSettings().getLastXiaoMiCid());
        assertEquals(ZhiyueApplication.PUSH_TYPE_XIAOMI, app.getPushType());
    }

    @Test
    public void failedRegisterBeforeInitStartsNormalPushWhenInitEnds() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        // A nonzero code before init leaves XiaoMi push in place; the switch to normal comes only
        // after init ends, and no token is sent.
        receiver.onReceiveRegisterResult(app, register(70000001, "tok1"));
        assertEquals(ZhiyueApplication.PUSH_TYPE_XIAOMI, app.getPushType());
        initApp();
        assertTrue(waitFor(() -> ZhiyueApplication.PUSH_TYPE_NORMAL.equals(app.getPushType())));
        assertTrue(state().table("pushTokens").isEmpty());
    }

    @Test
    public void tokenQueuedBeforeInitIsCommittedOffTheMainThread() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        receiver.onReceiveRegisterResult(app, register(0, "tok1"));
        CountDownLatch initEnded = new CountDownLatch(1);
        // the server answers once init has returned to the main thread; a commit made on it fails
        server.route("POST", "/push/token", req -> ServerState.map("code", initEnded.await(3, TimeUnit.SECONDS) ? 0 : 1));
        initApp();
        initEnded.countDown();
        // tok1 is saved only after the server answers code 0. That needs the latch released while
        // the request waits, which cannot happen if the commit ran on the main thread inside
        // initApp.
        assertTrue(waitFor(() -> "tok1".equals(app.getBaseUserSettings().getLastXiaoMiCid())));
        assertEquals(ZhiyueApplication.PUSH_TYPE_XIAOMI, app.getPushType());
    }

    @Test
    public void refusedCommitStartsNormalPush() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        initApp();
        // A register result with no arguments carries no token, so nothing is committed and push
        // falls back to normal at once.
        receiver.onReceiveRegisterResult(app, new MiPushCommandMessage("register", Collections.<String>emptyList(), 0));
        assertEquals(ZhiyueApplication.PUSH_TYPE_NORMAL, app.getPushType());
        assertTrue(state().table("pushTokens").isEmpty());
    }
}
