/*
 * Checks ThreadManager's cached executor. Eight threads released together all receive the same
 * ExecutorService, which is also the one a later caller gets, and that pool runs two tasks at the
 * same time. Only plain Java concurrency is used, so no Robolectric runner is needed.
 */
package com.dormevio.zhiyue.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadManagerTest {

    /** Callers racing for the pool all get the same one, and it runs tasks side by side. */
    @Test
    public void handsOutOneCachedPoolThatRunsTasks() throws Exception {
        // One latch releases all eight threads together so their getCachedExecutorService calls
        // overlap.
        final CountDownLatch start = new CountDownLatch(1);
        List<Thread> threads = new ArrayList<Thread>();
        final Set<ExecutorService> pools = new HashSet<ExecutorService>();
        for (int i = 0; i < 8; i++) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        start.await();
                    } catch (InterruptedException e) {
                        return;
                    }
                    ExecutorService pool = ThreadManager.getInstance().getCachedExecutorService();
                    // HashSet is not thread-safe, so adds are synchronized on it; its size then
                    // counts distinct pools.
                    synchronized (pools) {
                        pools.add(pool);
                    }
                }
            });
            t.start();
            threads.add(t);
        }
        start.countDown();
        for (Thread t : threads) {
            // Joining every thread makes sure all adds finished before the set is read.
            t.join();
        }
        assertEquals(1, pools.size());
        ExecutorService pool = ThreadManager.getInstance().getCachedExecutorService();
        assertSame(pools.iterator().next(), pool);

        // Two tasks that each wait for the other finish only if the pool runs them at once.
        final CountDownLatch both = new CountDownLatch(2);
        Callable<Boolean> task = new Callable<Boolean>() {
            public Boolean call() throws Exception {
                both.countDown();
                // Each task waits up to 5 s for the other's count-down; if the pool ran one task
                // at a time, the first would time out and return false.
                return both.await(5, TimeUnit.SECONDS);
            }
        };
        Future<Boolean> a = pool.submit(task);
        Future<Boolean> b = pool.submit(task);
        // The 10 s bound on get exceeds the 5 s latch wait, so tasks run in turn show up as a
        // false result, not a get timeout.
        assertTrue(a.get(10, TimeUnit.SECONDS) && b.get(10, TimeUnit.SECONDS));
    }
}
