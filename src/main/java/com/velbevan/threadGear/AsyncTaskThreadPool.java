/*
 * Runs ordinary background tasks on one shared pool with a fixed thread count of at least 4, or
 * twice the number of processors. Surplus tasks wait in an unbounded queue, and because core
 * threads may time out, idle threads end after 60 seconds.
 */
package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 普通后台任务的线程池
 */
public class AsyncTaskThreadPool extends ThreadPoolExecutor {

    /**
     * For example, 8 processors give 16 threads, and 1 processor gives 4.
     */
    private static final int POOL_SIZE = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);

    private static final AsyncTaskThreadPool sInstance = new AsyncTaskThreadPool();

    private AsyncTaskThreadPool() {
        super(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        allowCoreThreadTimeOut(true);
    }

    public static AsyncTaskThreadPool getInstance() {
        return sInstance;
    }
}
