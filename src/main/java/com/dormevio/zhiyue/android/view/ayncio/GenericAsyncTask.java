package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

/**
 * Runs query() off the main thread and hands its Result to the Callback on the main thread:
 * onBegin before the work, handle(e, result, 0) after it.
 */
public abstract class GenericAsyncTask<T> extends AsyncTask<Void, Void, GenericAsyncTask<T>.Result> {

    public interface Callback<T> {
        void onBegin();

        void handle(Exception e, T result, int code);
    }

    public class Result {
        public T result;
        public Exception e;
    }

    private Callback<T> callback;

    protected abstract void query(Result result) throws Exception;

    /**
     * A raw Callback is accepted. One of the wrong type fails with ClassCastException only when
     * handle is called. It must be set before execute.
     */
    @SuppressWarnings("unchecked")
    public GenericAsyncTask<T> setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground. A null callback means the task runs
        // without telling anyone.
        if (callback != null)
            callback.onBegin();
    }

    @Override
    protected Result doInBackground(Void... params) {
        Result result = new Result();
        try {
            query(result);
        } catch (Exception e) {
            // result.result keeps whatever query set before it threw.
            result.e = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callback != null)
            callback.handle(result.e, result.result, 0);
    }
}
