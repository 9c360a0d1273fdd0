package com.selnotro.atwork.modules.main.helper

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager

/**
 * Lets the user pick one of the organizations stored for them; the pick becomes the current org
 * (closing the last org's VPN first) and the listener hears when that is done.
 */
object OrgSwitcherHelper {

    @JvmStatic
    fun setOrgPopupView(activity: Activity, listener: OnOrgSwitcherListener) {
        OrganizationManager.getInstance().getLocalOrganizations(activity) { result ->
            @Suppress("UNCHECKED_CAST")
            val orgs = result[0] as List<Organization>
            if (activity.isFinishing) return@getLocalOrganizations
            AlertDialog.Builder(activity)
                .setTitle(R.string.switch_current_org)
                .setItems(orgs.map { it.getNameI18n(activity) }.toTypedArray()) { _, which ->
                    WorkplusVpnManager.switchOrgAndCloseLastVpn(orgs[which].mOrgCode, listener)
                }
                .show()
        }
    }
}
