package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.LoginFragment

/**
 * Password login of the account it is given (the one typed on the account screen; none: typed here).
 */
class LoginActivity : BasicLoginActivity() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun getLoginIntent(context: Context?, username: String? = null): Intent {
            return Intent(context, LoginActivity::class.java).putExtra(LoginFragment.DATA_USERNAME, username)
        }
    }

    override fun createFragment(): Fragment = LoginFragment().apply { arguments = intent.extras }
}
