package com.selnotro.atwork.modules.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.selnotro.atwork.modules.aboutme.fragment.SzientAboutMeFragment
import com.selnotro.atwork.support.BaseActivity

/**
 * The main screen, opened after login, with the "me" page; the exit intent closes the whole task
 * through it.
 */
class MainActivity : BaseActivity() {

    companion object {
        private const val INTENT_EXIT_ALL = "INTENT_EXIT_ALL"
        private const val INTENT_KILL_APP = "INTENT_KILL_APP"

        @JvmStatic
        fun getExitAllIntent(context: Context, killApp: Boolean): Intent {
            return Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(INTENT_EXIT_ALL, true)
                .putExtra(INTENT_KILL_APP, killApp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (handleExit(intent)) return
        if (null == savedInstanceState) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, SzientAboutMeFragment()).commit()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleExit(intent)
    }

    private fun handleExit(intent: Intent): Boolean {
        if (!intent.getBooleanExtra(INTENT_EXIT_ALL, false)) return false
        finish()
        if (intent.getBooleanExtra(INTENT_KILL_APP, false)) Process.killProcess(Process.myPid())
        return true
    }
}
