package com.selnotro.atwork.modules.splash.activity

import android.content.Intent
import android.os.Bundle
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginFlowSpHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.splash.manager.SplashStartManager
import com.selnotro.atwork.modules.widget.manager.WidgetManager
import com.selnotro.atwork.support.BaseActivity

/**
 * The launcher: runs the splash tasks (the widget sync among them), then opens the main screen
 * when a user has logged in before, else the login screen. It also takes the app's links.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // an app link (w6s://…, from a web page or another app) runs its route, after the login when nobody is logged in
        val link = intent.data
        if (null != link && RouteActionConsumer.SCHEME == link.scheme) {
            if (LoginUserInfo.getInstance().isLogin(this)) {
                RouteActionConsumer.route(this, RouteParams(link))
            } else {
                HandleLoginService.toLoginHandle(this, intent, false)
            }
            finish()
            return
        }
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
