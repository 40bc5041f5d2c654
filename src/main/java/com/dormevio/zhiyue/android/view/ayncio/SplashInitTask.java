/*
 * Runs ZhiyueModel.startup on a worker thread, between the callback's background hooks, and
 * records success on the application. Back on the main thread it marks init finished and, unless
 * the activity is finishing, passes the Result or null to handle.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.AppStartup;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * App init off the main thread: ZhiyueModel's startup against the server. The application counts
 * the finished init either way; the Callback gets the Result, null when the startup failed.
 */
public class SplashInitTask extends AsyncTask<Void, Void, SplashInitTask.Result> {

    public interface Callback {
        void handle(Result result);

        void doInBackgroundOnStartupFailed();

        void doInBackgroundBeforeAppStartup();

        void doInBackgroundOnStartupSuccess();
    }

    public static class Result {
        public AppStartup appStartup;
    }

    private final Activity activity;
    private final ZhiyueApplication application;
    /**
     * Must be set before execute, since doInBackground calls it without a null check.
     */
    private Callback callback;

    public SplashInitTask(Activity activity, ZhiyueApplication application) {
        this.activity = activity;
        this.application = application;
    }

    public SplashInitTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Result doInBackground(Void... params) {
        callback.doInBackgroundBeforeAppStartup();
        try {
            Result result = new Result();
            // setAppStartupSuccess is reached only when startup returns; a throw skips it and runs
            // the failure hook instead.
            result.appStartup = application.getZhiyueModel().startup();
            application.setAppStartupSuccess(true);
            callback.doInBackgroundOnStartupSuccess();
            return result;
        } catch (Exception e) {
            Log.e("SplashInitTask", "app startup failed: " + e.getMessage());
            callback.doInBackgroundOnStartupFailed();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        application.appInitEnd();
        // When the splash is already finishing, handle is skipped, but init is still marked ended
        // above.
        if (!activity.isFinishing())
            callback.handle(result);
    }

    @Override
    protected void onCancelled(Result result) {
        // A cancelled task gets this instead of onPostExecute, so ending init here keeps
        // appInitEnd called on both paths.
        application.appInitEnd();
    }
}
