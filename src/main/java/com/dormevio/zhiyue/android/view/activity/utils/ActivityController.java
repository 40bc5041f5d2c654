package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

/**
 * A part of a screen that runs on its own view (root) inside an activity; the activity hands it
 * the lifecycle calls it needs.
 */
public class ActivityController {
    protected Activity activity;
    protected View root;

    public ActivityController(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public Activity getActivity() {
        return activity;
    }

    public Resources getResources() {
        return activity.getResources();
    }

    /** A view of this part, or else of the activity. */
    public View findViewById(int id) {
        // The part's root is searched first, so an id found in both resolves to the part's view.
        // Without a root, or a match in it, the activity's view is searched.
        View view = root != null ? root.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    /**
     * Always false in this base.
     */
    public boolean isCreated() {
        return false;
    }

    /**
     * Returns true here. This and the hooks below do nothing in this base.
     */
    public boolean onCreate(Bundle savedInstanceState, Object inputArgs) {
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The screen is shown again. */
    public void onReEntry() {
    }

    public void onResume(Object inputArgs, boolean isCreate) {
    }

    public void finish() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
