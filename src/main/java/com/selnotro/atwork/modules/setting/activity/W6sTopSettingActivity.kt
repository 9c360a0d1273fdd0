package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.support.BaseActivity

/**
 * The settings reached from the "me" page: each row opens its setting.
 */
class W6sTopSettingActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, W6sTopSettingActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting)
        val rows = linkedMapOf<Int, () -> Unit>(
            R.string.biometric_authentication to { BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(this) },
            R.string.setting_logout to { LoginHelper.logout(this) }
        )
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows.keys.map { getString(it) })
        listView.setOnItemClickListener { _, _, position, _ -> rows.values.elementAt(position).invoke() }
        setContentView(listView)
    }
}
