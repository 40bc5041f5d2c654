package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;

/** The score mall is a web page: it opens in the internal browser. */
public class ScoreMallBrowserFactory {

    /**
     * Argument order differs: title comes before url here, but after it in
     * InternalBrowserFactory.start.
     */
    public static void start(Activity activity, String title, String url) {
        InternalBrowserFactory.start(activity, url, title);
    }
}
