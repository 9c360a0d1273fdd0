/*
 * Phone login screen that shows SzientPhoneLoginFragment with a full-screen status bar. One
 * companion launcher takes no data. The other puts a mobile number and a pin id into the intent
 * under the LOGIN_* keys.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.skin.SkinWorkplusStatusBarHelper
import com.selnotro.atwork.modules.login.fragment.SzientPhoneLoginFragment

class SzienPhoneLoginActivity : BasicLoginActivity() {

    companion object{
        const val LOGIN_MOBILE_DATA = "LOGIN_MOBILE_DATA"
        const val LOGIN_PIN_ID_DATA = "LOGIN_PIN_ID_DATA"
        /**
         * Sets neither LOGIN_* extra, so any code that reads them must cope with their absence.
         */
        fun startActivity(context: Context){
            var intent = Intent(context, SzienPhoneLoginActivity::class.java)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, mobilePhone: String, pinId: String){
            var intent = Intent(context, SzienPhoneLoginActivity::class.java)
            intent.putExtra(LOGIN_MOBILE_DATA, mobilePhone)
            intent.putExtra(LOGIN_PIN_ID_DATA, pinId)
            context.startActivity(intent)
        }
    }

    /**
     * The fragment is created without arguments, so the launch extras stay on the activity's
     * intent.
     */
    override fun createFragment(): Fragment {

        return SzientPhoneLoginFragment()
    }

    /**
     * Replaces the inherited status bar handling with the full-screen style.
     */
    override fun changeStatusBar() {
        SkinWorkplusStatusBarHelper.setCommonFullScreenStatusBar(this)

    }

}
