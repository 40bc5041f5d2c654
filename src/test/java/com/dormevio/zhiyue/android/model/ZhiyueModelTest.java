package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZhiyueModelTest extends ServerTestBase {

    @Test
    public void startupSmoke() throws Exception {
        ZhiyueModel model = app.getZhiyueModel();
        assertTrue(model.isUserAnonymous());
        model.startup();
        assertTrue(model.isUserAnonymous());
        String anon = model.getUserId();
        assertNotNull(anon);
        assertEquals(3, model.getAppClips().size());
        model.startup();
        assertEquals(anon, model.getUserId());
        signIn("u1");
        assertEquals("u1", model.getUserId());
        assertFalse(model.isUserAnonymous());
        assertEquals("林晓", model.getUser().getName());
    }
}
