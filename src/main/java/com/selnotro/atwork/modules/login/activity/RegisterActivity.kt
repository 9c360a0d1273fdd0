package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.RegisterFragment
import com.selnotro.atwork.modules.login.fragment.RegisterNextFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

/**
 * The phone input of registering (TAG_TYPE_REGISTER) or of logging in with an SMS code
 * (TAG_TYPE_LOGIN); the tag type goes on to the next screens.
 */
class RegisterActivity : NoFilterSingleFragmentActivity() {

    companion object {
        fun getIntent(context: Context, tagType: String): Intent {
            return Intent(context, RegisterActivity::class.java).putExtra(RegisterNextFragment.TAG_TYPE, tagType)
        }
    }

    override fun createFragment(): Fragment = RegisterFragment()
}
