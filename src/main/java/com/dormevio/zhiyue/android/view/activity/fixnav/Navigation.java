package com.dormevio.zhiyue.android.view.activity.fixnav;

/**
 * The tabs of the fixed navigation (FixNavActivity).
 */
public class Navigation {

    /**
     * FixNavActivity passes these by ordinal, so reordering them changes which tab opens.
     */
    public enum NavType {
        MAIN, VIPCENTER
    }
}
