/*
 * Shows the same SzientPhoneLoginFragment as SzienPhoneLoginActivity, but without a
 * changeStatusBar override, so it keeps BasicLoginActivity's handling and its launcher adds no
 * extras.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.login.fragment.SzientPhoneLoginFragment

class SzientPwdLoginActivity : BasicLoginActivity() {

    companion object{
        fun startActivity(context: Context){
            var intent = Intent(context, SzientPwdLoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
        return SzientPhoneLoginFragment()
    }
}
