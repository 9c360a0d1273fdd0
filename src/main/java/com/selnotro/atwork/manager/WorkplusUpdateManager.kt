package com.selnotro.atwork.manager

/**
 * Whether the new-version tip float has been shown in this run of the app.
 */
object WorkplusUpdateManager {

    var isTipFloatShowed = false

    fun initTipFloatStatus() {
        isTipFloatShowed = false
    }
}
