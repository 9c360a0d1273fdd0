package com.selnotro.atwork.modules.workbench.manager

/**
 * The login user's workbenches. It caches none, so clear, called at logout, has nothing to empty.
 */
object WorkbenchManager {

    @JvmStatic
    fun clear() {
    }
}
