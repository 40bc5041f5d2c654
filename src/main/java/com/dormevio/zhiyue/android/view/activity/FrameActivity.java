package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.FragmentActivity;

import com.dormevio.zhiyue.android.R;

/**
 * Base of the app's screens on support-v4: notices, the side menu, the header and footer actions.
 */
public class FrameActivity extends FragmentActivity {

    /** Screens whose header has the one (back) button. */
    public interface FrameHeader1btn {
        void btnActionHeaderLeft(View v);
    }

    /** Screens with the four-button footer that initFooter sets up. */
    public interface FrameFooter {
        void btnActionFooter0(View v);

        void btnActionFooter1(View v);

        void btnActionFooter2(View v);

        void btnActionFooter3(View v);
    }

    /** The side menu: it opens and closes only when the screen allows sliding. */
    public static class SlidingMenu {
        private final boolean slidingEnabled;
        private boolean showing;

        SlidingMenu(boolean slidingEnabled) {
            this.slidingEnabled = slidingEnabled;
        }

        public boolean isMenuShowing() {
            return showing;
        }

        public void toggle() {
            // With sliding off, a shown menu can still be closed, but a closed one never opens.
            if (slidingEnabled || showing)
                showing = !showing;
        }
    }

    /**
     * Null until initSlidingMenu is called.
     */
    protected SlidingMenu menu;

    public Activity getActivity() {
        return this;
    }

    public void initSlidingMenu(boolean slidingEnabled) {
        menu = new SlidingMenu(slidingEnabled);
    }

    public void notice(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void notice(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Puts the icons on the footer's four buttons and hands their taps to FrameFooter. */
    public void initFooter(int icon0, int icon1, int icon2, int icon3) {
        int[] ids = {R.id.btn_footer_0, R.id.btn_footer_1, R.id.btn_footer_2, R.id.btn_footer_3};
        int[] icons = {icon0, icon1, icon2, icon3};
        for (int i = 0; i < ids.length; i++) {
            // Each of the four footer ids must be a TextView in the layout, or the cast fails.
            TextView button = (TextView) findViewById(ids[i]);
            button.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            // Copied into a final local so each listener keeps its own button's index.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A screen that is not a FrameFooter still gets the icons, but its taps do
                    // nothing.
                    if (!(FrameActivity.this instanceof FrameFooter))
                        return;
                    FrameFooter footer = (FrameFooter) FrameActivity.this;
                    switch (index) {
                        case 0: footer.btnActionFooter0(v); break;
                        case 1: footer.btnActionFooter1(v); break;
                        case 2: footer.btnActionFooter2(v); break;
                        // Index 3, the fourth button.
                        default: footer.btnActionFooter3(v);
                    }
                }
            });
        }
    }

    /** Key handling a screen takes over; true when it used the key. */
    public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen sees the key first. Only keys it does not use go on to the default handling,
        // such as back.
        return onKeyDownImpl(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
