/*
 * Finishes the hosting activity and, when the route URI carries a tab choice, tells the main
 * screen which tab to show.
 */
package com.selnotro.atwork.modules.robot.route

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.w6s.ctxApp

class OpenMainRouteAction(routeParams: RouteParams? = null): RouteAction(routeParams) {

    /**
     * The activity is finished even when no "tabSelect" parameter is present, so the route always
     * closes its screen.
     */
    fun action(context: Activity) {
        val tabId = routeParams?.uri?.getQueryParameter("tabSelect")
        if (tabId != null) {
            jump(tabId)
        }
        context.finish()
    }

    /**
     * The local broadcast reaches only receivers registered in this app's process.
     */
    fun jump(tabId: String) {
        val intent = Intent("TAB_ROUTE_NOTICE")
        intent.putExtra("TAB_ROUTE_TAB_ID", tabId)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }
}
