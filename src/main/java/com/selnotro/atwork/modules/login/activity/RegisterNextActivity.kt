package com.selnotro.atwork.modules.login.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.RegisterNextFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

/**
 * The SMS code step of registering; the phone and tag type come as extras.
 */
class RegisterNextActivity : NoFilterSingleFragmentActivity() {

    override fun createFragment(): Fragment = RegisterNextFragment()
}
