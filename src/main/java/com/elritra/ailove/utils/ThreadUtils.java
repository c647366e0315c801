/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and creates new ones as
 * needed. sleep swallows interruption, so an interrupted sleep simply returns early.
 */
package com.elritra.ailove.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        cachedThreadPool.execute(runnable);
    }

    public static void sleep(long timeout) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            // interruption is ignored
        }
    }

}
