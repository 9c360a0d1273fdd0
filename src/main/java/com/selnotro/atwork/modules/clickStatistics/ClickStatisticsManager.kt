package com.selnotro.atwork.modules.clickStatistics

/**
 * Click statistics of the login user. Nothing in the tree records clicks here yet, so logout has
 * nothing to empty.
 */
object ClickStatisticsManager {

    @JvmStatic
    fun clear() {
    }
}
