package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.LoginWithAccountHavingFaceAuthFragment

/**
 * Account login that offers the face or the password, as the account allows.
 */
class LoginWithAccountHavingFaceAuthActivity : BasicLoginActivity() {

    companion object {
        fun getIntent(context: Context): Intent = Intent(context, LoginWithAccountHavingFaceAuthActivity::class.java)
    }

    override fun createFragment(): Fragment = LoginWithAccountHavingFaceAuthFragment()

    /**
     * The fragment starts the agreement on this activity, so its result is handed on.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(android.R.id.content)?.onActivityResult(requestCode, resultCode, data)
    }
}
