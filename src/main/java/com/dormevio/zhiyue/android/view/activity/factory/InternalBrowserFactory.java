/*
 * start writes only the url and title extras, and the getters read the same keys back. For any
 * extra that is not set, each getter returns its built-in default. The key constants are private,
 * so writing and reading these extras has to stay in this class.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.InternalBrowser;

/**
 * Opens InternalBrowser and reads back the extras it was opened with.
 */
public class InternalBrowserFactory {

    /**
     * Extra keys shared by start and the getters below.
     */
    private static final String INPUT_URL = "url";
    private static final String INPUT_TITLE = "title";
    private static final String INPUT_ENABLE_FOOTER = "enableFooter";
    private static final String INPUT_SCALE = "scale";
    private static final String INPUT_ENABLE_COOKIE = "enableCookie";
    private static final String INPUT_COLUMN = "column";

    /** The footer, scale, cookie and column extras keep their defaults unless an intent sets them. */
    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, InternalBrowser.class);
        intent.putExtra(INPUT_URL, url);
        intent.putExtra(INPUT_TITLE, title);
        activity.startActivity(intent);
    }

    public static String getInputUrl(Intent intent) {
        return intent.getStringExtra(INPUT_URL);
    }

    public static String getInputTitle(Intent intent) {
        return intent.getStringExtra(INPUT_TITLE);
    }

    /**
     * A missing extra gives false, returned boxed as a Boolean.
     */
    public static Boolean getInputEnableFooter(Intent intent) {
        return intent.getBooleanExtra(INPUT_ENABLE_FOOTER, false);
    }

    public static boolean getInputScale(Intent intent) {
        return intent.getBooleanExtra(INPUT_SCALE, false);
    }

    /**
     * Unlike the other flags, cookies are on unless the intent turns them off.
     */
    public static boolean getInputEnableCookie(Intent intent) {
        return intent.getBooleanExtra(INPUT_ENABLE_COOKIE, true);
    }

    /**
     * Null when the extra is absent, which is always the case for intents built by start.
     */
    public static String getInputColumn(Intent intent) {
        return intent.getStringExtra(INPUT_COLUMN);
    }
}
