/*
 * Launches a single-fragment screen showing SzientProtocolFragment; getIntent only sets the target
 * class and adds no extras.
 */
package com.selnotro.atwork.modules.szient.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.szient.fragment.SzientProtocolFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SzientProtocolActivity : SingleFragmentActivity() {

    companion object {

        fun getIntent(context: Context) : Intent {
            val intent = Intent(context, SzientProtocolActivity::class.java)
            return intent
        }
    }

    override fun createFragment(): Fragment {
        // Returns a new fragment with no arguments on each call.
        return SzientProtocolFragment()
    }
}
