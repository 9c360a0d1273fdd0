package com.selnotro.atwork.modules.workbench.manager

/**
 * The workbench admin data. It caches none, so clear, called at logout, has nothing to empty.
 */
object WorkbenchAdminManager {

    @JvmStatic
    fun clear() {
    }
}
