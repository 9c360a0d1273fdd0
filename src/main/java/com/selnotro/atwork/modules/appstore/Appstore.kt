/*
 * Decides whether a permission may be requested during splash from its last stored request time.
 */
package com.selnotro.atwork.modules.appstore

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

object Appstore {
    @JvmStatic
    fun isPermissionRequestLegalInSplash(permission: String): Boolean {
        //从PersonalShareInfo中判断权限申请时间点是否在两天前，如果在两天前则返回true
        val lastTime = PersonalShareInfo.getInstance().getSystemPermissionRequestTime(ctxApp, null, permission)
        // The window is 172,800,000 ms; a stored time of 0 always passes.
        return System.currentTimeMillis() - lastTime > 1000L * 3600L * 24L * 2
    }
}
