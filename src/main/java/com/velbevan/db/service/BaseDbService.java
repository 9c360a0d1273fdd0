/*
 * Gives each subclass mDbExecutor, taken from DbThreadPoolExecutor.getInstance(), to run its
 * database work.
 */
package com.velbevan.db.service;

import com.velbevan.threadGear.DbThreadPoolExecutor;

import java.util.concurrent.Executor;

public abstract class BaseDbService {

    protected Executor mDbExecutor = DbThreadPoolExecutor.getInstance();
}
