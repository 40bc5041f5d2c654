package com.dormevio.zhiyue.android.view.navigation.model;

import android.content.Context;

/** Reloads the navigation when a screen opened from it changes the app's clips. */
public class Reloader {
    final Context context;

    public Reloader(Context context) {
        this.context = context;
    }
}
