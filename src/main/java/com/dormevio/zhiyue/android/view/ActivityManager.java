package com.dormevio.zhiyue.android.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's activity stack, kept from the application's activity lifecycle callbacks. */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager instance = new ActivityManager();

    /**
     * Oldest first, newest last. Every access holds this instance's lock.
     */
    private final List<Activity> stack = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return instance;
    }

    /** The activity under the top one; the top one when it is alone, null when there is none. */
    public synchronized Activity getTopBelowActivity() {
        int size = stack.size();
        // With one activity, that one is returned. With three, the middle one at index 1 is
        // returned.
        return size == 0 ? null : stack.get(size >= 2 ? size - 2 : 0);
    }

    /** Finishes every live screen: leaving the app. */
    public synchronized void finishAll() {
        // Loops over a copy, because finish can lead to onActivityDestroyed removing entries from
        // the stack.
        for (Activity activity : new ArrayList<Activity>(stack))
            activity.finish();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Removed only on destroy, so finished activities stay in the stack until they are
        // destroyed.
        stack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
