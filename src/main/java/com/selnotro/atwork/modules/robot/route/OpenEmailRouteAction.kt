/*
 * Opens the in-app mail client once the contacts and calendar permissions are granted. A granted
 * request first sets the mail attachment path, then opens the account screen of the configured
 * email app. A denied permission shows a settings alert built on the application context.
 */
package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper
import com.w6s.ctxApp

/**
 * Needs an Activity rather than a Context because the permission request and the mail screen both
 * start from it.
 */
class OpenEmailRouteAction {

    fun action(context: Activity) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            context, arrayOf(
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ), object : PermissionsResultAction() {

                override fun onGranted() {
                    openK9Mail(context)
                }

                override fun onDenied(permission: String) {
                    AtworkUtil.getAuthSettingAlert(ctxApp, permission).show()
                }
            }
        )

    }

    /**
     * Internal so that other route actions in the module can open mail after handling permissions
     * themselves; the attachment path is set before the account screen opens.
     */
    internal fun openK9Mail(context: Activity) {

        K9MailHelper.setMailAttachmentPath(ctxApp)

        K9MailHelper.onK9AccountOpen(context, false, K9MailHelper.getEmailApp(ctxApp).mAppId)
    }
}
