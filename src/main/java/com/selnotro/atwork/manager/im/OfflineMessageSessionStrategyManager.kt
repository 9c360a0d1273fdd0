package com.selnotro.atwork.manager.im

/**
 * The offline-message session strategy (dev setting). It queues no work, so cancelAll, called at
 * logout, has nothing to cancel.
 */
object OfflineMessageSessionStrategyManager {

    @JvmStatic
    fun cancelAll() {
    }
}
