package com.selnotro.atwork.manager.im

/**
 * The offline-message session strategy (dev setting). No strategy work is queued in the tree yet,
 * so there is nothing for logout to cancel.
 */
object OfflineMessageSessionStrategyManager {

    @JvmStatic
    fun cancelAll() {
    }
}
