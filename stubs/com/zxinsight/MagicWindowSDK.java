package com.zxinsight;

/**
 * Stand-in for the com.zxinsight deep-link SDK's entry point. Deep-link routing needs no set-up (see MLink), so
 * initialising does nothing.
 */
public class MagicWindowSDK {

    public static void initSDK(MWConfiguration configuration) {
    }
}
