package com.selnotro.atwork.modules.workbench.manager

/**
 * The login user's workbenches. Nothing in the tree caches them here yet, so logout has nothing to
 * empty.
 */
object WorkbenchManager {

    @JvmStatic
    fun clear() {
    }
}
