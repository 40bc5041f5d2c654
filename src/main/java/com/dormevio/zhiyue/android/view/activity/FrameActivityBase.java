package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.view.View;

import com.dormevio.zhiyue.android.R;

/**
 * Base of the plain (non-fragment) screens: the screen's shared empty view, and its error view,
 * whose retry button (bt_dle_action) calls loadAgain.
 */
public class FrameActivityBase extends Activity {
    private View emptyView;
    private View errorView;

    public Activity getActivity() {
        return this;
    }

    /** These screens have no side menu of their own: nothing opens one. */
    public void initSlidingMenu() {
    }

    public View getEmptyView() {
        // Inflated once, without a parent, and reused. The caller attaches it.
        if (emptyView == null)
            emptyView = View.inflate(this, R.layout.data_load_empty, null);
        return emptyView;
    }

    public View getErrorView() {
        if (errorView == null) {
            errorView = View.inflate(this, R.layout.data_load_error, null);
            // The listener is set only on the first inflation, so later calls do not add another.
            errorView.findViewById(R.id.bt_dle_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the screen's override, if there is one.
                    loadAgain();
                }
            });
        }
        return errorView;
    }

    /** The retry of the error view; a screen that can load again overrides it. */
    protected void loadAgain() {
    }
}
