/*
 * Saves the fingerprint switch state it was built with once authentication succeeds, and asks the
 * settings screen to refresh when the dialog is dismissed.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.util.BiometricAuthenticationBroadcastGun
import com.w6s.ctxApp

class FingerPrintAuthListener(private val checked: Boolean): IFingerPrintAuthListener {

    override fun onSucceed() {
        PersonalShareInfo.getInstance().setFingerPrintSetting(ctxApp, checked)
    }

    override fun onDialogDismiss() {
        BiometricAuthenticationBroadcastGun.refreshBioAuthSettingsUI()

    }
}
