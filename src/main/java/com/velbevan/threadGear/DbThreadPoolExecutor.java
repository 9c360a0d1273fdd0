/*
 * Runs database work on a single thread with an unbounded FIFO queue, so tasks run one at a time
 * in the order they are submitted. The thread stays alive while idle.
 */
package com.velbevan.threadGear;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 数据库读写的单线程池, 保证按提交顺序执行
 */
public class DbThreadPoolExecutor extends ThreadPoolExecutor {

    private static final DbThreadPoolExecutor sInstance = new DbThreadPoolExecutor();

    private DbThreadPoolExecutor() {
        super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    public static DbThreadPoolExecutor getInstance() {
        return sInstance;
    }
}
