package com.selnotro.atwork.cordova.plugin.zebra

import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.utils.AtworkUtil
import org.apache.cordova.CordovaPlugin

/**
 * Runs the scanner action once the permission is granted; on denial points the user to the settings.
 */
class PermissionsResultListener(private val plugin: CordovaPlugin, private val doAny: () -> Unit) : PermissionsResultAction() {

    override fun onGranted() {
        doAny()
    }

    override fun onDenied(permission: String) {
        AtworkUtil.popAuthSettingAlert(plugin.cordova.activity, permission)
    }
}
