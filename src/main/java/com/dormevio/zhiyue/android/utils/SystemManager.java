package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The device's system services as the app asks them: whether a network is up, the location service. */
public class SystemManager {
    private final Context context;

    public SystemManager(Context context) {
        // Keeps the application context, so holding a SystemManager does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public boolean netWorkable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public Context getContext() {
        return context;
    }
}
