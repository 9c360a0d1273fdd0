package com.selnotro.zoom.api;

/**
 * Hears the result of a meeting call.
 */
public interface IMeetingListener<T> {

    void onResult(T result);
}
