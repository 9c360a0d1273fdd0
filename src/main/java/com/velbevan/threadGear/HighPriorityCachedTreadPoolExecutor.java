/*
 * Runs tasks at once, without a queue. SynchronousQueue hands each task to an idle thread or makes
 * a new one, with no practical cap on threads, and idle threads end after 60 seconds.
 */
package com.velbevan.threadGear;

import android.os.Process;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 需要立即执行的任务: 无排队, 线程按需创建, 以较高优先级运行
 */
public class HighPriorityCachedTreadPoolExecutor extends ThreadPoolExecutor {

    private static final HighPriorityCachedTreadPoolExecutor sInstance = new HighPriorityCachedTreadPoolExecutor();

    private HighPriorityCachedTreadPoolExecutor() {
        // The factory wraps the worker so that each new thread raises its own priority to
        // foreground before it runs. The call sits inside the thread because this form of
        // setThreadPriority acts on the calling thread.
        super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), runnable -> new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            runnable.run();
        }));
    }

    public static HighPriorityCachedTreadPoolExecutor getInstance() {
        return sInstance;
    }
}
