/*
 * Shows InputFormActivity's form with the location title, hint and button. The text the user
 * enters becomes the where field of a new LocationAddressInfoMeta, which is written as JSON and
 * returned to the caller. The caller reads it back under LOCATION_ADDRESS_INFO in onActivityResult
 * for its own request code.
 */
package com.dormevio.zhiyue.android.view.activity.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.serviceProvider.LocationAddressInfoMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.InputFormActivity;

/** Takes a place from the user; returns RESULT_OK with LOCATION_ADDRESS_INFO, a LocationAddressInfoMeta's JSON. */
public class ServiceProductEditAddrMapActivity extends InputFormActivity {
    public static final String LOCATION_ADDRESS_INFO = "LOCATION_ADDRESS_INFO";

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ServiceProductEditAddrMapActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initForm(R.string.location_title, R.string.location_hint, R.string.btn_ok);
    }

    @Override
    protected void onInput(String where) {
        LocationAddressInfoMeta meta = new LocationAddressInfoMeta();
        meta.setWhere(where);
        // If writing the JSON fails, the screen stays open and shows the exception's message
        // instead of returning a result.
        try {
            finishOk(new Intent().putExtra(LOCATION_ADDRESS_INFO, JsonWriter.writeValue(meta)));
        } catch (Exception e) {
            Notice.notice(this, e.getMessage());
        }
    }
}
