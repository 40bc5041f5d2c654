package com.dormevio.zhiyue.android;

import android.app.Application;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.AppInitRegisterManager;
import com.dormevio.zhiyue.android.utils.BaseUserSettings;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application: makes the settings, the API client and the model, and counts finished app
 * inits (atomicCount); appInitEnd() tells the AppInitRegisterManager listeners.
 */
public class ZhiyueApplication extends Application {

    public static ZhiyueApplication instance;

    /** Finished app inits; below 1 the push receivers queue what they get. */
    public AtomicInteger atomicCount = new AtomicInteger(0);

    private UserSettings userSettings;
    private BaseUserSettings baseUserSettings;
    private ZhiyueApi zhiyueApi;
    private ZhiyueModel zhiyueModel;

    public static ZhiyueApplication getApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userSettings = new UserSettings(this);
        baseUserSettings = new BaseUserSettings(this);
        zhiyueApi = new ZhiyueApi(this, userSettings, getString(R.string.api_host));
        zhiyueModel = new ZhiyueModel(this, zhiyueApi, userSettings);
    }

    /** Called on the main thread when app init (ZhiyueModel.startup) has ended, well or not. */
    public void appInitEnd() {
        atomicCount.incrementAndGet();
        AppInitRegisterManager.getInstance().doEnd();
    }

    public String getAppId() {
        return getString(R.string.app_id);
    }

    public boolean inchargeAppId(String appId) {
        return StringUtils.equals(getAppId(), appId);
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public BaseUserSettings getBaseUserSettings() {
        return baseUserSettings;
    }

    public ZhiyueApi getZhiyueApi() {
        return zhiyueApi;
    }

    public ZhiyueModel getZhiyueModel() {
        return zhiyueModel;
    }
}
