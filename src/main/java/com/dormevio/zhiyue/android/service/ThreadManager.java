/*
 * Keeps one ThreadManager whose cached thread pool is created on first use; the push receivers
 * replay deferred callbacks on it.
 */
package com.dormevio.zhiyue.android.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    public synchronized ExecutorService getCachedExecutorService() {
        // Because the method is synchronized, concurrent first callers share one pool.
        if (cacheExecutorService == null)
            cacheExecutorService = Executors.newCachedThreadPool();
        return cacheExecutorService;
    }

}
