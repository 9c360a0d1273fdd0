package com.selnotro.zoom.api

/**
 * Hears the answer of a meeting module call.
 */
interface IMeetingListener<T> {

    fun onResult(result: T)
}
