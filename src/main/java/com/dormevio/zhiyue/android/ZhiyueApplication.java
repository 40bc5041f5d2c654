package com.dormevio.zhiyue.android;

import android.app.Application;

public class ZhiyueApplication extends Application {

    public static ZhiyueApplication instance;

    public static ZhiyueApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
