package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;

/** Checks on the user before an action that the server may refuse. */
public class VenderLoader {

    /** True, after telling the user, when the user may not post. */
    public static boolean checkBlocked(User user, Activity activity) {
        // A null user counts as not blocked, so the method returns false without a notice.
        if (user != null && user.isPostBlocked()) {
            Notice.notice(activity, R.string.error_user_post_blocked);
            return true;
        }
        return false;
    }
}
