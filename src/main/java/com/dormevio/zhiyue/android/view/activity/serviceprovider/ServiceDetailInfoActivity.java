/*
 * Opens ServiceDetailInfoActivity with the service's name and id under the plain keys "name" and
 * "id".
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;

/**
 * A local service's detail screen (opened only).
 */
public class ServiceDetailInfoActivity extends Activity {

    /**
     * Both values are passed on unchecked.
     */
    public static void start(Activity activity, String name, String id) {
        Intent intent = new Intent(activity, ServiceDetailInfoActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }
}
