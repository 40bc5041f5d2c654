/*
 * Checks that anonymous actions on a profile lead to VipLoginActivity, each tagged with where it
 * came from. It also checks that the login screen signs in on good input and stays open on bad
 * input. Tests call `initApp` without signing in, so the model starts anonymous.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerTestBase;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipLoginActivityTest extends ServerTestBase {

    private Activity profileOfU1() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivityFactory.start(from, "u1", false);
        Activity activity = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // For an anonymous viewer u1 is someone else's profile, so the bottom bar is the only
        // thing worth waiting for.
        assertTrue(waitFor(() -> activity.findViewById(R.id.ll_ou_bottom).getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Builds the login screen from the intent the profile started, so that its regEntry extra
     * reaches it. It fills both fields and taps login, then returns without waiting for any
     * answer.
     */
    private Activity login(Intent intent, String phone, String password) {
        Activity login = Robolectric.buildActivity(VipLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void anonymousFollowSignsInAndReturnsOne() throws Exception {
        initApp();
        Activity profile = profileOfU1();
        // While anonymous, following starts the login screen instead of calling the server.
        profile.findViewById(R.id.fl_ou_follow).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(VipLoginActivity.class.getName(), intent.getComponent().getClassName());

        Activity login = login(intent, "13800000001", "lin12345");
        // A successful login finishes the screen with RESULT_LOGIN_SUCCESS and leaves the model
        // signed in as u1.
        assertTrue(waitFor(login::isFinishing));
        assertEquals(VipLoginActivity.RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
        assertFalse(app.getZhiyueModel().isUserAnonymous());
        assertEquals("u1", app.getZhiyueModel().getUserId());
    }

    @Test
    public void anonymousMessageAndBlockAskForSignInAndBadInputStays() throws Exception {
        initApp();
        Activity profile = profileOfU1();
        profile.findViewById(R.id.tv_ou_message).performClick();
        Intent message = shadowOf(profile).getNextStartedActivity();
        // Message and block each send their own regEntry value, so the login screen can tell them
        // apart.
        assertEquals("MESSAGE", message.getStringExtra("regEntry"));
        profile.findViewById(R.id.btn_show_dialog).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_block).performClick();
        Intent block = shadowOf(profile).getNextStartedActivity();
        assertEquals(VipLoginActivity.class.getName(), block.getComponent().getClassName());
        assertEquals("BLACKLIST", block.getStringExtra("regEntry"));

        // An empty password is refused before any request, so the toast is checked at once and the
        // screen stays open.
        Activity empty = login(block, "13800000001", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // A wrong password needs a server round trip, so the toast is awaited. The model must
        // still be anonymous afterwards.
        Activity wrong = login(block, "13800000001", "nope");
        assertTrue(waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(wrong.isFinishing());
        assertTrue(app.getZhiyueModel().isUserAnonymous());
    }
}
