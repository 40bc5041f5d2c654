package com.dormevio.zhiyue.android;

import android.os.Looper;

import com.dormevio.zhiyue.server.ServerState;
import com.dormevio.zhiyue.server.StandInServer;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of tests against the server stand-in: each test gets a fresh server (seed state) on a free
 * port and the app pointed at it. Subclasses carry @RunWith(RobolectricTestRunner.class).
 */
public abstract class ServerTestBase {
    protected StandInServer server;
    protected ZhiyueApplication app;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; server.url() then carries the port it chose.
        server = StandInServer.start(0);
        app = ZhiyueApplication.getApplication();
        // Done before any test step, so every request from the app goes to this test's server.
        app.getZhiyueApi().setHost(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ServerState state() {
        return server.state();
    }

    /** App init as SplashInitTask runs it: startup against the server, then the end of init. */
    protected void initApp() throws Exception {
        app.getZhiyueModel().startup();
        app.appInitEnd();
    }

    /** Makes a seeded user the app's signed-in user (a session on the server, then app init's startup). */
    protected void signIn(String userId) throws Exception {
        // The token goes in before startup, so startup runs as that user.
        app.getUserSettings().setUserToken(state().session(userId));
        app.getZhiyueModel().startup();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most about 3 s); returns whether it does. */
    protected boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds with a 10 ms sleep each give the roughly 3 s limit, plus the time spent
        // idling.
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean())
                return true;
            Thread.sleep(10);
        }
        // One last check, so a condition met during the final sleep still counts.
        return condition.getAsBoolean();
    }
}
