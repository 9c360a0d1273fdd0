package com.selnotro.atwork.component

/**
 * The bottom pop dialog whose items may also be given one by one.
 */
class WorkplusBottomPopDialog : com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog() {

    @JvmName("refreshItems")
    fun refreshData(vararg items: String?) = refreshData(items.map { it ?: "" }.toTypedArray())
}
