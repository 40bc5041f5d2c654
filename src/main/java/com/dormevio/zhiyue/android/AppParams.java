package com.dormevio.zhiyue.android;

/**
 * The app's parameters as the server describes the app at app init: its kind, its navigation and
 * the keys of the deep-link and monitoring services. Kept in the app's settings for the next start.
 */
public class AppParams {

    /**
     * Each name must equal the text of the app_type resource; valueOf in
     * ZhiyueApplication.onCreate throws on any other text.
     */
    public enum AppType {
        MEDIA, VIP, REGION
    }

    /**
     * The same rule holds for the nav_type resource: its text must equal one of these names.
     */
    public enum NavType {
        FIX, SLIDE
    }

    /**
     * These defaults last only until onCreate sets the values from the resources.
     */
    private AppType appType = AppType.MEDIA;
    private NavType navType = NavType.FIX;
    private String mochuangAndroidKey;
    private String tingyunAndroid;

    public AppType getAppType() {
        return appType;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public NavType getNavType() {
        return navType;
    }

    public void setNavType(NavType navType) {
        this.navType = navType;
    }

    public String getMochuangAndroidKey() {
        return mochuangAndroidKey;
    }

    public void setMochuangAndroidKey(String mochuangAndroidKey) {
        this.mochuangAndroidKey = mochuangAndroidKey;
    }

    public String getTingyunAndroid() {
        return tingyunAndroid;
    }

    public void setTingyunAndroid(String tingyunAndroid) {
        this.tingyunAndroid = tingyunAndroid;
    }

    private boolean orderEnabled;

    /** Whether the app takes orders (its record on the server says so). */
    public boolean isOrderEnabled() {
        return orderEnabled;
    }
}
