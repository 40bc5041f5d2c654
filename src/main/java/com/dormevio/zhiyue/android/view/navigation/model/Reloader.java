package com.dormevio.zhiyue.android.view.navigation.model;

import android.content.Context;

/** What MenuAction is handed to reload the navigation; the screens opened here change no clips. */
public class Reloader {

    /**
     * Keeps nothing from the context, so an instance holds no state.
     */
    public Reloader(Context context) {
    }
}
