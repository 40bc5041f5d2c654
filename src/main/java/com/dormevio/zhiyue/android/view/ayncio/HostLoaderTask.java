/*
 * Asks the API, on the shared cached thread pool, for the host tied to this app's id and switches
 * the API to it. There is no callback, and load returns to the caller at once.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.ThreadManager;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Map;

/**
 * Asks the server, off the main thread, which API host the app is to use, and points the API at it.
 */
public class HostLoaderTask {

    private final ZhiyueModel zhiyueModel;

    public HostLoaderTask(ZhiyueModel zhiyueModel) {
        this.zhiyueModel = zhiyueModel;
    }

    public void load(final Context context) {
        ThreadManager.getInstance().getCachedExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> host = zhiyueModel.getApi().appHost(context.getString(R.string.app_id));
                    // A null map or a blank "host" entry leaves the current host as it is.
                    if (host != null && StringUtils.isNotBlank(host.get("host")))
                        zhiyueModel.getApi().setHost(host.get("host"));
                } catch (Exception e) {
                    // Any failure is only logged, so the app keeps its current host.
                    Log.e("HostLoaderTask", "host not loaded: " + e.getMessage());
                }
            }
        });
    }
}
