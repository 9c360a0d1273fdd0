package com.selnotro.atwork.cordova.plugin.net

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The threads that run a network plugin's requests; shut down with the plugin.
 */
class NetworkThreadPool : ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, LinkedBlockingQueue()) {
    init {
        allowCoreThreadTimeOut(true)
    }
}
