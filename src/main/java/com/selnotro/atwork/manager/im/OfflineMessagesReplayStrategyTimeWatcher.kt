package com.selnotro.atwork.manager.im

import com.w6s.base.BasicApplication

/**
 * The per-session records of the offline messages replayed (dev setting). The replay keeps none in
 * the tree yet, so removing them all only reports back, on the main thread.
 */
object OfflineMessagesReplayStrategyTimeWatcher {

    @JvmStatic
    fun removeMessageRecordsAll(onRemoved: () -> Unit) {
        BasicApplication.runOnMainThread { onRemoved() }
    }
}
