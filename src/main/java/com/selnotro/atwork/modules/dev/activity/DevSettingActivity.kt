/*
 * Opens the developer options screen: the activity hosts a single DevSettingFragment, which
 * SingleFragmentActivity gets from createFragment, and callers build the launch intent with
 * getIntent.
 */
package com.selnotro.atwork.modules.dev.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.dev.fragment.DevSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * The developer options, reached from the settings.
 */
class DevSettingActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, DevSettingActivity::class.java)
    }

    override fun createFragment(): Fragment = DevSettingFragment()
}
