package com.growingio.android.sdk.agent;

import android.view.View;

/**
 * Stand-in for the com.growingio analytics agent's click hook. The analytics service is not rebuilt,
 * so recording a click does nothing.
 */
public class VdsAgent {

    public static void onClick(Object listener, View v) {
    }
}
