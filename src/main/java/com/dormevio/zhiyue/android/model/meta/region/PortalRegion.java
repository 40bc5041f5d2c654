package com.dormevio.zhiyue.android.model.meta.region;

/**
 * A region of a portal app: the region's own app that the portal opens.
 */
public class PortalRegion {
    /**
     * Fields start null and change only through the setters. Nothing here checks that appId names
     * an app.
     */
    private String id;
    private String name;
    private String appId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
