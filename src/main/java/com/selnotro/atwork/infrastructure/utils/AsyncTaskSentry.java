package com.selnotro.atwork.infrastructure.utils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Watches started async tasks so that those still running can all be cancelled at once, e.g. on logout.
 */
public class AsyncTaskSentry {

    private static final Set<AsyncTask<?, ?, ?>> sWatchingTasks = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static void clearTask() {
        for (AsyncTask<?, ?, ?> task : new ArrayList<>(sWatchingTasks)) {
            task.cancel(true);
        }
        sWatchingTasks.clear();
    }

    public static abstract class AsyncTaskWatching<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

        @Override
        protected void onPreExecute() {
            sWatchingTasks.add(this);
        }
    }
}
