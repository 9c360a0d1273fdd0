/*
 * Hosts BiometricAuthenticationProtectSettingFragment in a single-fragment activity, and its
 * companion starter launches it with a plain intent that carries no extras. Both of the base
 * class's bio-auth hooks are answered with false for this screen.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationProtectSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 *
 *
 * 生物认证保护设置页面
 *
 */
class BiometricAuthenticationProtectSettingActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BiometricAuthenticationProtectSettingFragment()
    }

    /**
     * This returns false in place of whatever the SingleFragmentActivity default is.
     */
    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    override fun shouldInterceptBioAuthAndSighFlow(): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        fun startBiometricAuthenticationProtectActivity(context: Context) {
            // No extras or flags are set, so the fragment receives no mode or arguments from this
            // starter.
            val intent = Intent(context, BiometricAuthenticationProtectSettingActivity::class.java)
            context.startActivity(intent)
        }

    }

}
