/*
 * Entry login screen that shows SzientLoginFragment with a full-screen status bar.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.skin.SkinWorkplusStatusBarHelper
import com.selnotro.atwork.modules.login.fragment.SzientLoginFragment

class SzientLoginActivity : BasicLoginActivity() {

    companion object{
        /**
         * Only builds the intent, with no extras, and the caller starts it.
         */
        fun getIntent(context: Context):Intent{
            return Intent(context, SzientLoginActivity::class.java)
        }
    }

    override fun createFragment(): Fragment {

        return SzientLoginFragment()
    }

    /**
     * Overrides the base status bar handling.
     */
    override fun changeStatusBar() {
        SkinWorkplusStatusBarHelper.setCommonFullScreenStatusBar(this)
    }

}
