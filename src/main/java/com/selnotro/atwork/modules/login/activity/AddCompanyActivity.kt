package com.selnotro.atwork.modules.login.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.AddCompanyFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Join the company found (ADD_COMPANY_INFO), or create or choose another.
 */
class AddCompanyActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = AddCompanyFragment()
}
