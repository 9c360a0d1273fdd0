/*
 * Hosts AddUserInfoFragment and passes the launching intent's extras through as the fragment's
 * arguments, on a NoFilterSingleFragmentActivity base.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.login.fragment.AddUserInfoFragment
import com.selnotro.atwork.support.NoFilterSingleFragmentActivity

class AddUserInfoActivity : NoFilterSingleFragmentActivity() {

    var bundle: Bundle ?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        // Null when the activity was started without extras, and the fragment then has no
        // arguments.
        bundle = intent.extras
        return AddUserInfoFragment().apply {
            arguments = bundle
        }
    }

    companion object{
        /**
         * A plain val rather than const, so Java callers reach it through the Companion getter.
         */
        val ADD_COMPANY_INFO = "ADD_COMPANY_INFO"

    }
}
