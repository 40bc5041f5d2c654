package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;

/**
 * Loads the portal region stored for the user on the server, off the main thread.
 */
public class RegionAsyncTask {

    public interface PortalRegionCallback {
        /** On the main thread; null when it could not be loaded. */
        void handle(PortalRegion portalRegion);
    }

    private final ZhiyueModel zhiyueModel;
    private final ZhiyueApplication application;

    public RegionAsyncTask(ZhiyueModel zhiyueModel, ZhiyueApplication application) {
        this.zhiyueModel = zhiyueModel;
        this.application = application;
    }

    public void getPortalRegion(final PortalRegionCallback callback) {
        new GenericAsyncTask<PortalRegion>() {
            @Override
            protected void query(Result result) throws Exception {
                // The app id is taken from the application when the query runs.
                result.result = zhiyueModel.getPortalRegion(application.getAppId());
            }
        }.setCallback(new GenericAsyncTask.Callback<PortalRegion>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void handle(Exception e, PortalRegion portalRegion, int code) {
                // The exception is dropped, so a failure and an empty server answer both arrive as
                // null. The callback must not be null.
                callback.handle(portalRegion);
            }
        }).execute();
    }
}
