/*
 * Handles the outcome of a permission request made before opening mail. When granted, a VPN check
 * runs under the "mail" key and openK9Mail is called once the listener's ojbk fires. When denied,
 * a settings alert is shown, and on dismissal the same VPN-then-mail path runs if the alert
 * reports the dismissal should be handled.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil

class VpnPermissionResultAction(private val fragment: SzientAboutMeFragment, private val activity: FragmentActivity) : PermissionsResultAction() {
    override fun onGranted() {
        WorkplusVpnManager.handleVpnConnect(fragment.mActivity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
            override fun ojbk() {
                fragment.openK9Mail()
            }
        })
    }

    override fun onDenied(permission: String) {
        // The alert is built and shown only while the fragment is attached; otherwise a denial
        // does nothing.
        if (fragment.isAdded) {
            AtworkUtil.getAuthSettingAlert(activity, permission).also {
                it.setOnDismissListener { _ ->
                    if (it.shouldHandleDismissEvent) {
                        WorkplusVpnManager.handleVpnConnect(fragment.mActivity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                            override fun ojbk() {
                                fragment.openK9Mail()
                            }
                        })
                    }
                }
            }.show()
        }
    }
}
