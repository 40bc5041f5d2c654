/*
 * Puts the app id under the plain key "appId" and starts SquareSplashActivity from the given
 * activity.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.SquareSplashActivity;

/**
 * Opens a region's app (SquareSplashActivity) with its app id.
 */
public class SquareSplashActivityFactory {

    public static void start(Activity activity, String appId) {
        Intent intent = new Intent(activity, SquareSplashActivity.class);
        // The screen that is started has to read the same key.
        intent.putExtra("appId", appId);
        activity.startActivity(intent);
    }
}
