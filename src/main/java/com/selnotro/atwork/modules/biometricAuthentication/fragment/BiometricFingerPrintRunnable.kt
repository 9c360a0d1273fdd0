/*
 * Checks the fingerprint before a fingerprint switch change is stored. It does nothing if the
 * fragment has no activity; otherwise it starts identification with the allowed failure count and
 * shows a dialog. A match calls onSucceed on a FingerPrintAuthListener built with the wanted
 * state, then dismisses the dialog. A mismatch only changes the dialog text, and a failure
 * dismisses the dialog. Every dismissal cancels identification and calls onDialogDismiss.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

/**
 * Asks for the fingerprint in a dialog before the fingerprint switch is stored as [isOpenFingerPrint].
 */
class BiometricFingerPrintRunnable(private val fragment: BiometricAuthenticationSettingsFragment, private val isOpenFingerPrint: Boolean) : Runnable {

    override fun run() {
        val activity = fragment.activity ?: return
        val fingerPrintAuthListener: IFingerPrintAuthListener = FingerPrintAuthListener(isOpenFingerPrint)
        val fingerprintIdentify = FingerprintIdentify(activity)
        fingerprintIdentify.init()

        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent(R.string.biometric_authentication_finger_print_verify)
        // This is set before identification starts, so every dismissal, including the one after
        // success, cancels identification.
        dialog.setOnDismissListener {
            fingerprintIdentify.cancelIdentify()
            fingerPrintAuthListener.onDialogDismiss()
        }

        fingerprintIdentify.startIdentify(BiometricAuthentication.MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT, object : BaseFingerprint.IdentifyListener {
            override fun onSucceed() {
                fingerPrintAuthListener.onSucceed()
                dialog.dismiss()
            }

            override fun onNotMatch(availableTimes: Int) {
                dialog.setContent(R.string.biometric_authentication_finger_print_not_match)
            }

            override fun onFailed(isDeviceLocked: Boolean) {
                dialog.dismiss()
            }
        })

        dialog.show()
    }
}
