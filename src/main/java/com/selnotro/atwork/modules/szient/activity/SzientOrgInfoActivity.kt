/*
 * Launches a single-fragment screen showing SzientOrgInfoFragment; getIntent only sets the target
 * class and adds no extras.
 */
package com.selnotro.atwork.modules.szient.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.szient.fragment.SzientOrgInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SzientOrgInfoActivity : SingleFragmentActivity() {

    companion object {
        const val SZIENT_PERSONAL_INFO_USER = "SZIENT_PERSONAL_INFO_USER"

        fun getIntent(context: Context) : Intent {
            val intent = Intent(context, SzientOrgInfoActivity::class.java)
            return intent
        }
    }

    override fun createFragment(): Fragment {
        // Returns a new fragment with no arguments on each call.
        return SzientOrgInfoFragment()
    }
}
