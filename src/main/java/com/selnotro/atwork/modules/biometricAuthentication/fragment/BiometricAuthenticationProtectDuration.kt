package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

/**
 * The text of a protect duration in minutes, by default the stored one (kept in ms).
 */
fun getProtectDurationShow(durationMinutes: Long = PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(ctxApp) / (60L * 1000L)): String {
    if (0L == durationMinutes) {
        return ctxApp.getString(R.string.biometric_authentication_protect_duration_immediately)
    }
    return ctxApp.getString(R.string.biometric_authentication_protect_duration_minutes, durationMinutes)
}
