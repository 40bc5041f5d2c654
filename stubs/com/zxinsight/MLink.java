package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the com.zxinsight deep-link router. A link's key is its last path segment, or its host
 * when it has no path ("app://mlink/article?id=5" and "app://article?id=5" both have the key
 * "article"). router hands the link to the callback registered under that key, or to the default
 * one, with the query parameters as the map. Deferred links (checkYYB) need an
 * app-store service, which is not rebuilt, so there is never one pending.
 */
public class MLink {

    private static MLink instance;

    private Context context;
    private final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
    private MLinkCallback defaultCallback;

    /** The callbacks get the application context of the latest caller. */
    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public synchronized void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void router(Uri uri) {
        String key = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        MLinkCallback callback;
        synchronized (this) {
            callback = callbacks.containsKey(key) ? callbacks.get(key) : defaultCallback;
        }
        if (callback == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        callback.execute(params, uri, context);
    }

    public void checkYYB() {
    }
}
