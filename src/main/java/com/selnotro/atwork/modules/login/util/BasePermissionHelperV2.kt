package com.selnotro.atwork.modules.login.util

import android.Manifest
import android.app.Activity
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction

object BasePermissionHelperV2 {

    /**
     * Asks for the phone state that a login sends with the device, then goes on whether the user
     * allows it or not.
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, next: () -> Unit) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.READ_PHONE_STATE), object : PermissionsResultAction() {
            override fun onGranted() = next()

            override fun onDenied(permission: String) = next()
        })
    }
}
