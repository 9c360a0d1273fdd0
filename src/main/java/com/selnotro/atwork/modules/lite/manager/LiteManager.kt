package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

/**
 * The BeeWorks configs the app was started with, the last one in use.
 */
object LiteManager {

    private val configs = ArrayList<BeeWorks>()

    fun processBeeWork(beeWorks: BeeWorks, label: String?) {
        configs.remove(beeWorks)
        configs.add(beeWorks)
    }

    fun clearConfigs() {
        configs.clear()
    }
}
