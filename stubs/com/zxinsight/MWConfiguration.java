package com.zxinsight;

import android.content.Context;

/**
 * Stand-in for the com.zxinsight deep-link SDK's settings. Only deep-link routing (MLink) is rebuilt; channel,
 * debug, page tracking and share settings have nothing to act on here.
 */
public class MWConfiguration {

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setChannel(String channel) {
        return this;
    }

    public MWConfiguration setDebugModel(boolean debug) {
        return this;
    }

    public MWConfiguration setPageTrackWithFragment(boolean track) {
        return this;
    }

    public MWConfiguration setSharePlatform(int platform) {
        return this;
    }
}
