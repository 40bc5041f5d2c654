package com.dormevio.zhiyue.android.api;

import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteTrace;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.server.ServerState;

import org.apache.http.HttpException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ZhiyueApiTest extends ServerTestBase {

    @Test
    public void storedCopiesFollowTheExcuteTypeAndFailuresHaveTheirExceptions() throws Exception {
        final int[] calls = {0};
        server.route("GET", "/n", req -> ServerState.map("code", ++calls[0]));
        server.route("GET", "/bad", req -> "not json".getBytes());
        ZhiyueApi api = app.getZhiyueApi();
        ExcuteTrace trace = new ExcuteTrace();

        assertNull(api.getBean(ActionMessage.class, ExcuteType.LOCAL, trace, "/n", "k", "v"));
        assertEquals(1, api.getBean(ActionMessage.class, ExcuteType.REMOTE_ONLY, trace, "/n", "k", "v").getCode());
        assertEquals(2, api.getBean(ActionMessage.class, ExcuteType.LOCAL_FIRST, trace, "/n", "k", "v").getCode());
        assertFalse(trace.isFromLocal());
        assertEquals(2, api.getBean(ActionMessage.class, ExcuteType.LOCAL_FIRST, trace, "/n", "k", "v").getCode());
        assertTrue(trace.isFromLocal());
        assertEquals(3, api.getBean(ActionMessage.class, ExcuteType.REMOTE, trace, "/n", "k", "v").getCode());
        assertEquals(3, api.getBean(ActionMessage.class, ExcuteType.LOCAL, trace, "/n", "k", "v").getCode());
        assertNull(api.getBean(ActionMessage.class, ExcuteType.LOCAL, trace, "/n", "k", "w"));
        api.removeStored("/n", "k", "v");
        assertNull(api.getBean(ActionMessage.class, ExcuteType.LOCAL, trace, "/n", "k", "v"));

        try {
            api.getBean(ActionMessage.class, "/bad");
            fail();
        } catch (DataParserException expected) {
        }
        try {
            api.getBean(ActionMessage.class, "/nowhere");
            fail();
        } catch (HttpException expected) {
            assertFalse(expected instanceof NetworkUnusableException);
        }
        server.stop();
        try {
            api.commitToken("t", "2");
            fail();
        } catch (NetworkUnusableException expected) {
        }
    }
}
