/*
 * Routes to the main screen, unless the login check handles the action itself. A pending scheme
 * route intent is stacked on top of MainActivity, and otherwise any intent held by the current
 * BaseActivity is. In every case, the pending route and the held intent are cleared and the login
 * finish chain is triggered.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.login.service.HandleLoginService
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.support.BaseActivity

class MainRouteAction: RouteAction() {

    override fun action(context: Context) {
        // A true result means the login check took over, so only cleanup runs.
        if (LoginHelper.handleActionCheckLogin(context)) {
            clear(context)
            return
        }

        val routeIntent = HandleLoginService.getInstance().getSchemaRouteIntent(context)

        val actionIntent = getActionIntent(context)

        if (routeIntent != null) {
            // In startActivities, the last intent ends up on top, so the route screen shows with
            // MainActivity beneath it.
            context.startActivities(arrayOf(actionIntent, routeIntent))
        } else {
            val intentList = arrayListOf(actionIntent)
            (context as? BaseActivity)?.actionIntent?.let {
                intentList.add(it)
            }
            context.startActivities(intentList.toTypedArray())
        }


        // Cleanup runs after the activities start, so the consumed route intents are not replayed.
        clear(context)
    }

    private fun clear(context: Context) {
        HandleLoginService.getInstance().clearSchemaRouteAction()
        (context as? BaseActivity)?.apply {
            clearActionIntent()
        }
        BaseActivity.triggerFinishChain("TAG_FINISH_LOGIN")
    }

    override fun getActionIntent(context: Context): Intent? {
        return Intent(context, MainActivity::class.java)
    }

}
