/*
 * Checks app init through ZhiyueModel against the test server. Before init the user is anonymous
 * and no startup is stored locally. Init yields a server-side anonymous user and the clip list,
 * and each appInitEnd call reaches the registered init-end listeners. Signing in then switches to
 * a seeded user whose startup stays readable locally once the server is down.
 */
package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZhiyueModelTest extends ServerTestBase {

    @Test
    public void initGivesUserAndClipsThenTellsListenersOnce() throws Exception {
        final List<String> ends = new ArrayList<>();
        // This listener unregisters itself inside doEnd, so the next appInitEnd reaches only the
        // second one, giving "[first, second, second]".
        AppInitRegisterManager.getInstance().register(new AppInitRegisterManager.AppInitImp() {
            @Override
            public void doEnd() {
                ends.add("first");
                AppInitRegisterManager.getInstance().unRegister(this);
            }
        });
        AppInitRegisterManager.AppInitImp second = new AppInitRegisterManager.AppInitImp() {
            @Override
            public void doEnd() {
                ends.add("second");
            }
        };
        AppInitRegisterManager.getInstance().register(second);
        ZhiyueModel model = app.getZhiyueModel();
        assertTrue(model.isUserAnonymous());
        // Nothing has been stored before the first startup, so a LOCAL read returns null.
        assertNull(model.startup(ExcuteType.LOCAL));

        initApp();
        assertEquals(1, app.appInitEndCount.get());
        assertEquals("[first, second]", ends.toString());
        assertTrue(model.isUserAnonymous());
        String anonymous = model.getUserId();
        assertNotNull(state().find("users", "id", anonymous));
        assertEquals("话题", model.getAppClips().getClip("c2").getName());

        app.appInitEnd();
        assertEquals("[first, second, second]", ends.toString());
        AppInitRegisterManager.getInstance().unRegister(second);

        // A further startup keeps the same anonymous user id.
        model.startup();
        assertEquals(anonymous, model.getUserId());
        signIn("u1");
        assertFalse(model.isUserAnonymous());
        assertEquals("林晓", model.getUser().getName());

        server.stop();
        // The server is stopped, yet a LOCAL startup still reports u1, so the signed-in startup
        // was stored on the device.
        assertEquals("u1", model.startup(ExcuteType.LOCAL).getUser().getId());
    }
}
