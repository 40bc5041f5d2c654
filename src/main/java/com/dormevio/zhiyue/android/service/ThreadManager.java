package com.dormevio.zhiyue.android.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide holder of a lazily created cached thread pool.
 */
public class ThreadManager {

    private static ThreadManager manager = new ThreadManager();
    private ExecutorService cacheExecutorService;

    public static ThreadManager getInstance() {
        if (manager == null)
            manager = new ThreadManager();
        return manager;
    }

    /**
     * 获取线程池对象
     */

    public ExecutorService getCachedExecutorService() {
        // Lazy creation is unsynchronized, so concurrent first calls may each build a pool.
        if (cacheExecutorService == null)
            cacheExecutorService = Executors.newCachedThreadPool();
        return cacheExecutorService;
    }

}
