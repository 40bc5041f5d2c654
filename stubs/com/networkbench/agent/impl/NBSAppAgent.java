package com.networkbench.agent.impl;

import android.content.Context;

/**
 * Stand-in for the com.networkbench monitoring agent's start-up builder. The monitoring service is not
 * rebuilt, so starting it does nothing.
 */
public class NBSAppAgent {

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    public void start(Context context) {
    }
}
