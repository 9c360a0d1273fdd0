package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.fragment.LoginFragment

/**
 * Password login of the remembered user's account. Whether the account has face login on
 * changes nothing here: the account screen offers the face.
 */
class LoginWithAccountActivity : BasicLoginActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context, faceBioEnabled: Boolean): Intent = Intent(context, LoginWithAccountActivity::class.java)
    }

    override fun createFragment(): Fragment = LoginFragment().apply {
        arguments = Bundle().apply { putString(LoginFragment.DATA_USERNAME, LoginUserInfo.getInstance().getLoginUserUserName(this@LoginWithAccountActivity)) }
    }
}
