package com.selnotro.atwork.modules.splash.activity

import android.content.Intent
import android.os.Bundle
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginFlowSpHelper
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.splash.manager.SplashStartManager
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.support.BaseActivity

/**
 * The launcher: runs the splash tasks (the widget sync among them), then opens the main screen
 * when a user has logged in before, else the login screen.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        WidgetManager.init()
        // the splash tasks may end on a worker thread
        SplashStartManager.registerNextAction { runOnUiThread {
            val next = if (LoginFlowSpHelper.hasLoginBefore(this)) Intent(this, MainActivity::class.java) else SzientLoginActivity.getIntent(this)
            startActivity(next)
            finish()
        } }
        SplashStartManager.run()
    }

    override fun isInLoginFlow(): Boolean = true

    override fun needLoginStatus(): Boolean = false
}
