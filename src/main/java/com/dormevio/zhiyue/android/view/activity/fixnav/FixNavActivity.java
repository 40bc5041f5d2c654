/*
 * start puts a NavType ordinal in an int extra, and onCreate maps it back to the enum to show one
 * text view naming the main or VIP-center tab.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The app's main screen with the fixed navigation; shows the tab it was opened on.
 */
public class FixNavActivity extends Activity {

    public static final int REQUEST_LOGIN_FOR_POST_SUBJECT = 12;
    private static final String NAV_TYPE = "navType";

    public static void start(Activity activity, int navType) {
        Intent intent = new Intent(activity, FixNavActivity.class);
        intent.putExtra(NAV_TYPE, navType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is MAIN; 1 gives VIPCENTER, and an ordinal past the
        // enum's end throws ArrayIndexOutOfBoundsException.
        Navigation.NavType navType = Navigation.NavType.values()[getIntent().getIntExtra(NAV_TYPE, 0)];
        TextView tab = new TextView(this);
        // Every type other than VIPCENTER shows the main tab's text.
        tab.setText(navType == Navigation.NavType.VIPCENTER ? R.string.nav_vipcenter : R.string.nav_main);
        setContentView(tab);
    }
}
