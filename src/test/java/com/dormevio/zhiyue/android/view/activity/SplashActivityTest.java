/*
 * Robolectric tests of SplashActivity, the launch screen, run against the test server from
 * ServerTestBase. Each test builds the splash and uses starts() to wait for the next activity it
 * launches and check its class. The tests then read the app's model, settings and server state to
 * see what init did. The branches covered are plain entry to FixNavActivity, a forced rename, a
 * timeout when the server never answers, region and VIP app types, the double back press, and deep
 * links and push clicks that arrive through onNewIntent.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.view.activity.fixnav.FixNavActivity;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.activity.serviceprovider.ServiceDetailInfoActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipInfoRenameActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleDetailActivity;
import com.dormevio.zhiyue.android.view.activity.SquareSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTestBase {

    /**
     * Holds the last intent caught by starts(), so a test can read its extras after the class
     * check.
     */
    private Intent started;

    /** Waits for the next screen the activity starts; true when it is of that class. */
    private boolean starts(Activity activity, Class<?> screen) throws InterruptedException {
        // Cleared first so a wait that gives up does not leave an earlier screen's intent behind.
        started = null;
        // The lambda assigns while it polls; the shadow hands out each started activity once, so
        // successive calls see successive starts in order.
        waitFor(() -> (started = shadowOf(activity).getNextStartedActivity()) != null);
        // False means either nothing started before waitFor gave up, or the screen was of another
        // class.
        return started != null && started.getComponent().getClassName().equals(screen.getName());
    }

    /** Points the app at a server that never answers: app init stays running until it is closed. */
    private ServerSocket silentServer() throws IOException {
        // Port 0 lets the system pick a free port; nothing ever accepts on this socket or replies,
        // so requests to it hang until it is closed.
        ServerSocket silent = new ServerSocket(0);
        // Only the API host changes; callers close the socket with try-with-resources to end the
        // hang.
        app.getZhiyueApi().setHost("http://127.0.0.1:" + silent.getLocalPort());
        return silent;
    }

    private ActivityController<SplashActivity> splash(Intent intent) {
        // setup() takes the activity through create, start and resume, so the splash has begun its
        // work before the test reads it.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    @Test
    public void startRunsInitAndEntersMain() throws Exception {
        SplashActivity splash = splash(null).get();
        assertTrue(starts(splash, FixNavActivity.class));
        // Exactly one completed init is counted for this run.
        assertEquals(1, app.appInitEndCount.get());
        assertFalse(app.getZhiyueModel().getAppClips().isEmpty());
        // Entering main also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void userWhoMustChooseANameRenamesFirst() throws Exception {
        // The token is stored before the splash is built, so its init runs as u3.
        app.getUserSettings().setUserToken(state().session("u3"));
        SplashActivity splash = splash(null).get();
        assertTrue(starts(splash, VipInfoRenameActivity.class));
        assertEquals("新用户", started.getStringExtra("name"));
        // The splash stays alive because it waits for the rename screen's result before going on.
        assertFalse(splash.isFinishing());

        // Built from the captured intent, the rename screen receives the name extra the splash
        // passed.
        VipInfoRenameActivity rename = Robolectric.buildActivity(VipInfoRenameActivity.class, started).setup().get();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("晓风");
        rename.findViewById(R.id.btn_rename).performClick();
        assertTrue(waitFor(rename::isFinishing));
        assertEquals(VipInfoRenameActivity.RESULT_RENAMED, shadowOf(rename).getResultCode());
        assertEquals("晓风", state().find("users", "id", "u3").get("name"));
        assertEquals(2, app.getZhiyueModel().getUser().getNickStatus());

        // Delivering RESULT_RENAMED by hand is what lets the splash continue into main.
        shadowOf(splash).receiveResult(started, VipInfoRenameActivity.RESULT_RENAMED, null);
        assertTrue(starts(splash, FixNavActivity.class));
    }

    @Test
    public void withoutClipsTheSplashTimesOutIntoMain() throws Exception {
        // With the silent server init never ends, so no clips arrive and only the timeout can move
        // the splash on.
        try (ServerSocket silent = silentServer()) {
            SplashActivity splash = splash(null).get();
            long later = SystemClock.uptimeMillis() + 50000; // the time-out, set once the stored clips are read
            // A task scheduled past this point shows the timeout is posted; the idles then bracket
            // it: after 59 seconds nothing has started, and after 2 more (61 in all) main has.
            assertTrue(waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > later));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(starts(splash, FixNavActivity.class));
            // Clips stay null because init never finished.
            assertNull(app.getZhiyueModel().getAppClips());
        }
    }

    @Test
    public void regionAppOpensTheStoredRegionsAppOrTheList() throws Exception {
        // The server's app record becomes REGION before initApp, so init reads that type.
        state().app.put("appType", "REGION");
        initApp();
        SplashActivity splash = splash(null).get();
        // With no user signed in, a region app opens the region list and finishes.
        assertTrue(starts(splash, PortalRegionListActivity.class));
        assertTrue(splash.isFinishing());

        signIn("u1");
        // After sign-in, a new splash opens SquareSplashActivity with the appId extra 1002 instead
        // of the list.
        splash = splash(null).get();
        assertTrue(starts(splash, SquareSplashActivity.class));
        assertEquals("1002", started.getStringExtra("appId"));
    }

    /** A new process: the app init that an earlier run stored (with its app's type), no user loaded. */
    private void storedInit() throws Exception {
        // Runs startup against the server and stores the returned app params, as an earlier run
        // would have, without loading a user.
        app.updateAppParams(app.getZhiyueApi().startup(app.getAppId(), ContentProviderTemplateMethod.ExcuteType.REMOTE).getApp());
        // Guards the premise the VIP checks rest on: no user is in the model.
        assertNull(app.getZhiyueModel().getUser());
    }

    @Test
    public void vipAppAsksASignInFirst() throws Exception {
        state().app.put("appType", "VIP");
        storedInit();
        SplashActivity splash = splash(null).get();
        // With no user, a VIP app shows the login button and this hint instead of moving on.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_splash_login).getVisibility());
        assertEquals("登录后进入", ((TextView) splash.findViewById(R.id.hint)).getText().toString());
        splash.findViewById(R.id.btn_splash_login).performClick();
        assertTrue(starts(splash, VipLoginActivity.class));

        // Signing in before RESULT_LOGIN_SUCCESS is delivered means a user exists when the splash
        // resumes its flow.
        signIn("u1");
        shadowOf(splash).receiveResult(started, VipLoginActivity.RESULT_LOGIN_SUCCESS, null);
        assertTrue(starts(splash, FixNavActivity.class));
        // A fresh splash after sign-in goes straight to main.
        assertTrue(starts(splash(null).get(), FixNavActivity.class));
    }

    @Test
    public void vipAppEntersWhenTheStoredInitsUserIsSignedIn() throws Exception {
        state().app.put("appType", "VIP");
        // Only the token is stored; the model still holds no user after storedInit.
        app.getUserSettings().setUserToken(state().session("u1"));
        storedInit();
        SplashActivity splash = splash(null).get();
        // The login button stays GONE and the splash enters main without asking.
        assertEquals(View.GONE, splash.findViewById(R.id.btn_splash_login).getVisibility());
        assertTrue(starts(splash, FixNavActivity.class));
    }

    @Test
    public void backAsksTwiceBeforeLeaving() throws Exception {
        // The silent server keeps the splash from leaving on its own, so only the back presses can
        // finish it.
        try (ServerSocket silent = silentServer()) {
            SplashActivity splash = splash(null).get();
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            // The first back press is consumed and only toasts; the second, right after, finishes
            // the splash.
            assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertFalse(splash.isFinishing());
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void linksRouteByKeyAndPushClicksAreCounted() throws Exception {
        ActivityController<SplashActivity> controller = splash(
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhiyue://mlink/profier")));
        SplashActivity splash = controller.get();
        // the main screen, and over it the link's VIP centre tab
        assertTrue(starts(splash, FixNavActivity.class));
        // Two FixNavActivity starts follow; adding their navType ordinals checks the pair is MAIN
        // and VIPCENTER whichever comes first.
        int tabs = started.getIntExtra("navType", -1);
        assertTrue(starts(splash, FixNavActivity.class));
        tabs += started.getIntExtra("navType", -1);
        assertEquals(Navigation.NavType.MAIN.ordinal() + Navigation.NavType.VIPCENTER.ordinal(), tabs);

        // Later links reach the same instance through newIntent; the localeservice key passes its
        // id on to ServiceDetailInfoActivity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhiyue://mlink/localeservice?id=ls9")));
        assertTrue(starts(splash, ServiceDetailInfoActivity.class));
        assertEquals("ls9", started.getStringExtra("id"));
        // Both the ql and the article key open ArticleDetailActivity, with the id carried as
        // articleId.
        for (String key : new String[]{"ql", "article"}) {
            controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zhiyue://mlink/" + key + "?id=p1")));
            assertTrue(starts(splash, ArticleDetailActivity.class));
            assertEquals("p1", started.getStringExtra("articleId"));
        }
        // The vote target has its own query string, so it is percent-encoded into the id
        // parameter; InternalBrowser must get it decoded with both parameters intact.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("zhiyue://mlink/vote?id=" + Uri.encode("http://vote.example/v?a=1&b=2"))));
        assertTrue(starts(splash, InternalBrowser.class));
        assertEquals("http://vote.example/v?a=1&b=2", started.getStringExtra("url"));

        // A push click carries its article id as a long; the server logs it with articleId "77"
        // and the app's push type.
        controller.newIntent(new Intent().putExtra("click_push", true).putExtra("click_push_aid", 77L));
        assertTrue(waitFor(() -> state().find("clicks", "articleId", "77") != null));
        assertEquals(app.getPushType(), state().find("clicks", "articleId", "77").get("pushType"));
    }
}
