package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.InternalBrowser;

/**
 * Opens InternalBrowser and reads back the extras it was opened with.
 */
public class InternalBrowserFactory {

    private static final String INPUT_URL = "url";
    private static final String INPUT_TITLE = "title";
    private static final String INPUT_ENABLE_FOOTER = "enableFooter";
    private static final String INPUT_SCALE = "scale";
    private static final String INPUT_ENABLE_COOKIE = "enableCookie";
    private static final String INPUT_COLUMN = "column";

    public InternalBrowserFactory() {
    }

    public static void start(Activity activity, String url, String title) {
        start(activity, url, title, false, null);
    }

    /** enableFooter shows the reload/back/forward/open footer; columnId names the column the page belongs to. */
    public static void start(Activity activity, String url, String title, boolean enableFooter, String columnId) {
        Intent intent = new Intent(activity, InternalBrowser.class);
        intent.putExtra(INPUT_URL, url);
        intent.putExtra(INPUT_TITLE, title);
        intent.putExtra(INPUT_ENABLE_FOOTER, enableFooter);
        intent.putExtra(INPUT_SCALE, false);
        intent.putExtra(INPUT_ENABLE_COOKIE, true);
        intent.putExtra(INPUT_COLUMN, columnId);
        activity.startActivity(intent);
    }

    public static String getInputUrl(Intent intent) {
        return intent.getStringExtra(INPUT_URL);
    }

    public static String getInputTitle(Intent intent) {
        return intent.getStringExtra(INPUT_TITLE);
    }

    public static Boolean getInputEnableFooter(Intent intent) {
        return intent.getBooleanExtra(INPUT_ENABLE_FOOTER, false);
    }

    public static boolean getInputScale(Intent intent) {
        return intent.getBooleanExtra(INPUT_SCALE, false);
    }

    public static boolean getInputEnableCookie(Intent intent) {
        return intent.getBooleanExtra(INPUT_ENABLE_COOKIE, true);
    }

    public static String getInputIsColumn(Intent intent) {
        return intent.getStringExtra(INPUT_COLUMN);
    }
}
