/*
 * Callbacks for a fingerprint match and for its dialog closing.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

interface IFingerPrintAuthListener {
    fun onSucceed()

    fun onDialogDismiss()
}
