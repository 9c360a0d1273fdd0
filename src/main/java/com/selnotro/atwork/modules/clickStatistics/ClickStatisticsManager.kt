package com.selnotro.atwork.modules.clickStatistics

/**
 * Click statistics of the login user. It records none, so clear, called at logout, has nothing to
 * empty.
 */
object ClickStatisticsManager {

    @JvmStatic
    fun clear() {
    }
}
