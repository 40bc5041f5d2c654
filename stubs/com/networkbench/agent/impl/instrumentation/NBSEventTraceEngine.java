package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Stand-in for the com.networkbench monitoring SDK's click tracer. The monitoring service is not rebuilt, so
 * entering and leaving a click records nothing.
 */
public class NBSEventTraceEngine {

    public static void onClickEventEnter(View v, Object listener) {
    }

    public static void onClickEventExit() {
    }
}
