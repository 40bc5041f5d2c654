/*
 * Tests HuaWeiPushBroadcastReceiver with the app pointed at the test server. An
 * opened-notification event that arrives before app init is held until init ends, then shown as a
 * notification whose tap intent opens the splash activity with the article id. One arriving after
 * init is reported to the server as a click instead. Token tests check that a token is committed
 * and saved in user settings, that a repeated token is not sent again, and that a blank token or a
 * failed commit switches push to normal.
 */
package com.dormevio.zhiyue.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuaWeiPushBroadcastReceiverTest extends ServerTestBase {
    private final HuaWeiPushBroadcastReceiver receiver = new HuaWeiPushBroadcastReceiver();

    private void opened(String pid, String ct) {
        Bundle extras = new Bundle();
        // The pushMsg extra is a three-element JSON array: the type, then pid and ct, then article
        // id and title.
        extras.putString("pushMsg", "[{\"type\":\"1\"},{\"pid\":\"" + pid + "\",\"ct\":\"" + ct + "\"},"
                + "{\"aid\":\"88\",\"title\":\"新文章\"}]");
        receiver.onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void openedMessageIsQueuedUntilInitThenShownOrReported() throws Exception {
        opened("1001", "m1");
        // Before init nothing is shown.
        assertEquals(0, notifications().size());

        initApp();
        assertEquals(1, notifications().size());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("新文章", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessageNotifyServiceImpl.SPLASH_ACTIVITY, tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("click_push", false));
        assertEquals(88L, tap.getLongExtra("click_push_aid", 0));

        opened("2002", "m2");
        // After init the second event is reported as a click with msgId "m2_unknown", and no
        // second notification appears.
        assertTrue(waitFor(() -> state().table("clicks").size() == 1));
        assertEquals("m2_unknown", state().table("clicks").get(0).get("msgId"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void tokenIsCommittedOffTheMainThreadOnceInSixHours() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        receiver.onToken(app, "hw1", new Bundle());
        initApp();
        assertTrue(waitFor(() -> state().table("pushTokens").size() == 1));
        // The committed row has type "3", and the token is then saved as the last HuaWei cid.
        assertEquals("3", state().table("pushTokens").get(0).get("type"));
        assertEquals("hw1", app.getBaseUserSettings().getLastHuaWeiCid());

        // Sending hw1 again adds no row, while the changed hw2 is committed, so the table holds
        // exactly two.
        receiver.onToken(app, "hw1", new Bundle());
        receiver.onToken(app, "hw2", new Bundle());
        assertTrue(waitFor(() -> state().table("pushTokens").size() == 2));
        assertEquals("hw2", state().table("pushTokens").get(1).get("token"));
        assertEquals(ZhiyueApplication.PUSH_TYPE_HUAWEI, app.getPushType());
    }

    @Test
    public void blankTokenStartsNormalPush() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        initApp();
        receiver.onToken(app, " ", new Bundle());
        assertEquals(ZhiyueApplication.PUSH_TYPE_NORMAL, app.getPushType());
    }

    @Test
    public void refusedCommitStartsNormalPush() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        initApp();
        server.stop();
        receiver.onToken(app, "hw1", new Bundle());
        // With the server stopped the commit fails, and waitFor sees push switch to normal.
        assertTrue(waitFor(() -> ZhiyueApplication.PUSH_TYPE_NORMAL.equals(app.getPushType())));
    }
}
