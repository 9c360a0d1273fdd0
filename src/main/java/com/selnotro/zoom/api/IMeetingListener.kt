package com.selnotro.zoom.api

/**
 * Hears the result of a meeting call.
 */
interface IMeetingListener<T> {

    fun onResult(result: T)
}
