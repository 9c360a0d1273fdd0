package com.selnotro.atwork.modules.pin.manager

/**
 * Receives pins read from the cache, the database or the server; isFromNet tells which.
 */
interface PinDataListener<T> {

    fun onResult(result: T, isFromNet: Boolean)
}
