package com.selnotro.atwork.manager.listener;

/**
 * Receives the result of a local query.
 */
public interface BaseQueryListener<T> {

    void onSuccess(T result);
}
