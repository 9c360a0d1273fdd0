/*
 * Sends an app-local "ACTION_REFRESH" broadcast through LocalBroadcastManager, so only receivers
 * registered in this process get it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.util

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.w6s.ctxApp

object BiometricAuthenticationBroadcastGun {

    @JvmStatic
    fun refreshBioAuthSettingsUI() {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION_REFRESH"))
    }
}
