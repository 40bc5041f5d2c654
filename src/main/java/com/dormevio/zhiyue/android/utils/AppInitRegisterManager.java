package com.dormevio.zhiyue.android.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that wait for app init to end. ZhiyueApplication.appInitEnd() calls doEnd(), which
 * calls doEnd on each listener registered then; a listener may unRegister itself meanwhile.
 */
public class AppInitRegisterManager {

    /** A listener; doEnd is called when app init ends. */
    public static class AppInitImp {
        public void doEnd() {
        }
    }

    private static AppInitRegisterManager instance;

    /**
     * Copy-on-write lets a listener unRegister itself during doEnd: the loop walks a snapshot, so
     * no listener is skipped and nothing throws.
     */
    private final CopyOnWriteArrayList<AppInitImp> listeners = new CopyOnWriteArrayList<>();

    public static synchronized AppInitRegisterManager getInstance() {
        if (instance == null)
            instance = new AppInitRegisterManager();
        return instance;
    }

    public void register(AppInitImp imp) {
        // A listener registered twice is kept, and called, only once.
        listeners.addIfAbsent(imp);
    }

    public void unRegister(AppInitImp imp) {
        listeners.remove(imp);
    }

    public void doEnd() {
        for (AppInitImp imp : listeners) {
            imp.doEnd();
        }
    }
}
