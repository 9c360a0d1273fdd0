/*
 * Binds each biometric settings row to a CommonItemView. Each view holder's switch gets a click
 * hook that does not toggle. The hook passes the row view and its real position to
 * onClickItemSwitchBtnListener, so the checked state changes only when that listener changes it or
 * the next bind rereads it. convert names each row. For the fingerprint and gesture rows it also
 * reads the stored switch state, shows the switch and drops the row click. Every other row hides
 * the switch and sends row taps to onClickItemCommonBtnListener.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.fragment.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.fragment.getProtectDurationShow
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.w6s.ctxApp

/**
 * The biometric settings rows: switch rows (fingerprint, gesture) report to the switch listener,
 * which flips them; the other rows report to the common listener.
 */
class BiometricAuthenticationSettingListAdapter(bioAuthList: List<BiometricAuthenticationSettingItemType>) : BaseQuickAdapter<BiometricAuthenticationSettingItemType, BiometricAuthenticationSettingListAdapter.BiometricAuthenticationSettingItemViewHolder>(bioAuthList) {

    /**
     * When this is null, switch taps do nothing and the switch keeps its state.
     */
    var onClickItemSwitchBtnListener: OnClickItemSwitchBtnListener? = null

    var onClickItemCommonBtnListener: OnClickItemCommonBtnListener? = null

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BiometricAuthenticationSettingItemViewHolder {
        val commonItemView = CommonItemView(mContext)
        val viewHolder = BiometricAuthenticationSettingItemViewHolder(commonItemView)

        // Set once per holder rather than in convert; realPosition is read at click time, so it
        // follows whatever row the holder shows now.
        commonItemView.switchBtn.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                onClickItemSwitchBtnListener?.onClick(commonItemView, viewHolder.realPosition)
            }
        })

        return viewHolder
    }

    override fun convert(helper: BiometricAuthenticationSettingItemViewHolder, item: BiometricAuthenticationSettingItemType) {
        val itemView = helper.commonItemView

        when (item) {
            BiometricAuthenticationSettingItemType.FINGER_PRINT -> {
                itemView.setCommonName(mContext.getString(R.string.biometric_authentication_finger_print))
                // The checked state is reread from PersonalShareInfo on every bind, so a refresh
                // after the listener stores a new value shows that value.
                itemView.switchBtn.isChecked = PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)
            }

            BiometricAuthenticationSettingItemType.GESTURE_CODE -> {
                itemView.setCommonName(mContext.getString(R.string.biometric_authentication_gesture_code))
                itemView.switchBtn.isChecked = PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)
            }

            BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> itemView.setCommonName(mContext.getString(R.string.biometric_authentication_edit_gesture_code))

            BiometricAuthenticationSettingItemType.PROTECT_SETTING -> itemView.setCommonName(mContext.getString(R.string.biometric_authentication_protect_setting))

            // The default argument reads the stored duration in ms, so 300000 is shown as 5
            // minutes and 0 as the immediate text.
            BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> itemView.setCommonName(mContext.getString(R.string.biometric_authentication_protect_duration, getProtectDurationShow()))
        }

        when (item) {
            BiometricAuthenticationSettingItemType.FINGER_PRINT, BiometricAuthenticationSettingItemType.GESTURE_CODE -> {
                itemView.showSwitchButton(true)
                // Holders are reused, so a switch row could inherit the click listener of a row
                // shown earlier; clearing it stops that.
                itemView.setOnClickListener(null)
            }

            else -> {
                itemView.showSwitchButton(false)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onClickItemCommonBtnListener?.onClick(itemView, helper.realPosition)
                    }
                })
            }
        }
    }

    /**
     * The holder's view must be a CommonItemView, or this cast throws.
     */
    class BiometricAuthenticationSettingItemViewHolder(view: View) : BaseViewHolder(view) {
        val commonItemView: CommonItemView = view as CommonItemView
    }
}
