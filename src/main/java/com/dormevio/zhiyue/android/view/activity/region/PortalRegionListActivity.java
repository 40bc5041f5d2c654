package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Intent;

/**
 * The portal's region list (opened only; its content is not part of this app's files).
 */
public class PortalRegionListActivity extends Activity {

    /**
     * With no region, "regionId" is put as a null extra.
     */
    public static void start(Activity activity, String title) {
        start(activity, title, null);
    }

    public static void start(Activity activity, String title, String regionId) {
        Intent intent = new Intent(activity, PortalRegionListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("regionId", regionId);
        activity.startActivity(intent);
    }
}
