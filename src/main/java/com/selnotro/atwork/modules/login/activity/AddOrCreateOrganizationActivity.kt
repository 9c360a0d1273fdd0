/*
 * Hosts AddOrCreateOrganizationFragment in a single-fragment activity and passes the launching
 * intent's extras to the fragment unchanged as its arguments. The companion holds the ACTION_*
 * string constants and a minimum organization name length.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.login.fragment.AddOrCreateOrganizationFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class AddOrCreateOrganizationActivity : SingleFragmentActivity() {

    var bundle: Bundle ?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        // The field is refreshed from the intent each time a fragment is created, and the
        // fragment's arguments are null if the intent has no extras.
        bundle = intent.extras
        return AddOrCreateOrganizationFragment().apply {
            arguments = bundle
        }
    }

    companion object{
        const val ACTION_TYPE = "ACTION_TYPE"
        const val ACTION_CREATE_TYPE = "ACTION_CREATE_TYPE"
        const val ACTION_ADD_TYPE = "ACTION_ADD_TYPE"

        const val ORG_NAME_MIN_NUMBER = 3
    }

    /**
     * This is an instance member, not part of the companion, so a caller needs an activity object
     * to use it. It throws NullPointerException when context is null and adds no extras.
     */
    fun getIntent(context: Context?): Intent {
        return Intent().apply {
            setClass(context!!, AddOrCreateOrganizationActivity::class.java)
        }
    }
}
