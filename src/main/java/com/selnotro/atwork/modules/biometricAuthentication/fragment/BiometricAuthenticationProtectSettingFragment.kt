/*
 * Builds a scrolling list of protection switches in code rather than from a layout. findViews
 * reads once whether the domain forces biometric authentication; if it does, every switch still
 * shows its stored state but is disabled. The start-client switch stores START_CLIENT or NONE in
 * PersonalShareInfo. Each BiometricAuthenticationProtectItemType gets its own switch, which
 * selects or unselects that content through BiometricAuthentication. Each switch writes its change
 * as soon as it is toggled.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

/**
 * What biometric authentication protects: the client start (forced on by a FORCE domain setting)
 * and each protectable content.
 */
class BiometricAuthenticationProtectSettingFragment : BackHandledFragment() {

    /**
     * findViews adds rows to this, so onCreateView must have run first or the access throws.
     */
    private lateinit var llProtectSettingList: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        llProtectSettingList = LinearLayout(context)
        llProtectSettingList.orientation = LinearLayout.VERTICAL

        val scrollView = ScrollView(context)
        scrollView.setBackgroundResource(R.color.skin_main_background)
        scrollView.addView(llProtectSettingList)
        return scrollView
    }

    override fun findViews(view: View) {
        // This is read only when the rows are built, so a later change to the domain setting shows
        // only after the view is rebuilt.
        val forced = CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()

        val tvTitle = TextView(view.context)
        tvTitle.text = getStrings(R.string.biometric_authentication_protect_setting)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // The padding is in raw pixels, not dp, so its size on screen varies with density.
        tvTitle.setPadding(48, 32, 48, 32)
        llProtectSettingList.addView(tvTitle)

        val startClientItemView = CommonItemView(view.context)
        startClientItemView.setCommonName(getStrings(R.string.biometric_authentication_protect_start_client))
        startClientItemView.showSwitchButton(true)
        // The switch is on only for START_CLIENT; NONE and UNKNOWN both show it off.
        startClientItemView.switchBtn.isChecked = BiometricAuthenticationProtectSettingType.START_CLIENT == BiometricAuthentication.getBiometricAuthenticationProtectSetting()
        startClientItemView.switchBtn.isEnabled = !forced
        // The listener is attached after isChecked is set, so setting the initial state doesn't
        // write it back to storage.
        startClientItemView.switchBtn.setOnCheckedChangeListener { _, isChecked ->
            val settingType = if (isChecked) BiometricAuthenticationProtectSettingType.START_CLIENT else BiometricAuthenticationProtectSettingType.NONE
            PersonalShareInfo.getInstance().setBiometricAuthenticationProtectSetting(ctxApp, settingType.intValue())
        }
        llProtectSettingList.addView(startClientItemView)

        // One row per enum value, in declaration order; a new value needs a case in
        // getProtectItemName, because that when must be exhaustive to compile.
        BiometricAuthenticationProtectItemType.values().forEach { type ->
            val itemView = CommonItemView(view.context)
            itemView.setCommonName(getStrings(getProtectItemName(type)))
            itemView.showSwitchButton(true)
            itemView.switchBtn.isChecked = BiometricAuthentication.havingBiometricAuthenticationProtectContent(type)
            itemView.switchBtn.isEnabled = !forced
            itemView.switchBtn.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    BiometricAuthentication.selectBiometricAuthenticationProtectContent(type)
                } else {
                    BiometricAuthentication.unselectBiometricAuthenticationProtectContent(type)
                }
            }
            llProtectSettingList.addView(itemView)
        }
    }

    private fun getProtectItemName(type: BiometricAuthenticationProtectItemType): Int = when (type) {
        BiometricAuthenticationProtectItemType.DROPBOX -> R.string.dropbox
        BiometricAuthenticationProtectItemType.CIRCLE -> R.string.college_circle
        BiometricAuthenticationProtectItemType.WALLET -> R.string.biometric_authentication_protect_wallet
        BiometricAuthenticationProtectItemType.FAVORITE -> R.string.biometric_authentication_protect_favorite
    }
}
