/*
 * Hosts BiometricAuthenticationSettingsFragment in a single-fragment activity, and answers false
 * to both of the base class's bio-auth hooks. The companion starter stores an integer mode under
 * INTENT_DATA_MODE so the hosted screen can read it from the intent.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationSettingsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 *
 *
 * 生物认证设置页面
 *
 *
 */
class BiometricAuthenticationSettingsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BiometricAuthenticationSettingsFragment()
    }

    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    override fun shouldInterceptBioAuthAndSighFlow(): Boolean {
        return false
    }

    companion object {

        const val INTENT_DATA_MODE = "INTENT_DATA_MODE"

        /**
         * Modes are plain ints rather than an enum, so any int can be passed. Only these three
         * values are named here.
         */
        const val MODE_COMMON = 0
        const val MODE_FROM_DOMAIN_SETTING_CHECK = 1
        const val MODE_FROM_APP_PROTECTED_CHECK = 2

        /**
         * JvmOverloads gives Java callers a context-only overload, which sends MODE_COMMON (0).
         */
        @JvmStatic
        @JvmOverloads
        fun startSetupBiometricAuthenticationSettingsActivity(context: Context, mode: Int = MODE_COMMON) {
            val intent = Intent(context, BiometricAuthenticationSettingsActivity::class.java)
            intent.putExtra(INTENT_DATA_MODE, mode)

            context.startActivity(intent)
        }

    }

}
