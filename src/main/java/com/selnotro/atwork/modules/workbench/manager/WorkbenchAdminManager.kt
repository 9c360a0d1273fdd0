package com.selnotro.atwork.modules.workbench.manager

/**
 * The workbench admin data. Nothing in the tree caches it here yet, so logout has nothing to empty.
 */
object WorkbenchAdminManager {

    @JvmStatic
    fun clear() {
    }
}
