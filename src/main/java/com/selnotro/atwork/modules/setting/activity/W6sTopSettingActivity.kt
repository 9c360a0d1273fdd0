/*
 * Lists the top settings in a ListView. Each row is a label resource paired with the action it
 * runs on tap. Labels are drawn from an ordered map into the adapter, and a tap finds its action
 * by the same index. The dark mode choice and the robot switch change what their labels show, so
 * they redraw through refreshRows.
 */
package com.selnotro.atwork.modules.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.setting.fragment.WebviewTextSizeSettingDialogFragment
import com.selnotro.atwork.modules.setting.manager.getDarkModeShowLabel
import com.selnotro.atwork.support.BaseActivity
import com.velbevan.workplus.skin.theme.core.dark.setDarkMode

/**
 * The settings reached from the "me" page: each row opens its setting.
 */
class W6sTopSettingActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, W6sTopSettingActivity::class.java)
    }

    private lateinit var adapter: ArrayAdapter<String>

    /**
     * Insertion order is kept, which the tap handler relies on to turn a list position into an
     * action. The robot row, when added, comes last.
     */
    private val rows = linkedMapOf<Int, () -> Unit>(
        R.string.biometric_authentication to { BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(this) },
        R.string.setting_webview_text_size to { WebviewTextSizeSettingDialogFragment().show(supportFragmentManager, "webview_text_size") },
        R.string.setting_dark_mode to { chooseDarkMode() },
        R.string.setting_dev to { startActivity(DevSettingActivity.getIntent(this)) },
        R.string.setting_logout to { LoginHelper.logout(this) }
    ).apply {
        // the robot above the chat list, when the domain has the voice assistant on
        if (DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()) {
            // The domain check runs once, when the activity object is built, so the row only
            // appears or vanishes in a new instance. A tap flips the stored robot setting and
            // redraws the labels to show the new state.
            put(R.string.common_robot) {
                PersonalShareInfo.getInstance().setOpenRobot(this@W6sTopSettingActivity, !PersonalShareInfo.getInstance().getOpenRobot(this@W6sTopSettingActivity))
                refreshRows()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.setting)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        // Must come after the adapter is created, because refreshRows clears and fills it.
        refreshRows()
        val listView = ListView(this)
        listView.adapter = adapter
        // elementAt walks the values in map order, so position 0 runs the first pair, biometric
        // authentication.
        listView.setOnItemClickListener { _, _, position, _ -> rows.values.elementAt(position).invoke() }
        setContentView(listView)
    }

    private fun refreshRows() {
        adapter.clear()
        adapter.addAll(rows.keys.map {
            // Each key is a string resource id used both as the label and to pick any extra state
            // text: dark mode appends its current label, and the robot row appends opened or
            // closed.
            when (it) {
                R.string.setting_dark_mode -> getString(it) + ": " + getDarkModeShowLabel()
                R.string.common_robot -> getString(it) + ": " + getString(if (PersonalShareInfo.getInstance().getOpenRobot(this)) R.string.notification_switch_opened else R.string.notification_switch_closed)
                else -> getString(it)
            }
        })
    }

    /** Follow the system, always dark or never dark. */
    private fun chooseDarkMode() {
        val choices = arrayOf(getString(R.string.follow_system), getString(R.string.notification_switch_opened), getString(R.string.notification_switch_closed))
        // The choice index sets the flags: 0 follows the system (auto true, dark false), 1 forces
        // dark (auto false, dark true), and 2 turns it off (both false). The choices array must
        // stay in this order.
        AlertDialog.Builder(this)
            .setTitle(R.string.setting_dark_mode)
            .setItems(choices) { _, which ->
                setDarkMode(auto = 0 == which, dark = 1 == which)
                refreshRows()
            }
            .show()
    }
}
