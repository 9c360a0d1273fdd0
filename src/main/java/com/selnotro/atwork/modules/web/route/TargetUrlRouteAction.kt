/*
 * Treats the entry value as a URI in its own right and first offers it to RouteActionConsumer;
 * only when that returns false is the URL opened in WebViewActivity, with the title shown, sharing
 * off and setBackHome(true).
 */
package com.selnotro.atwork.modules.web.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import com.w6s.ctxApp

class TargetUrlRouteAction(routeParams: RouteParams): RouteAction(routeParams) {

    override fun action(context: Context) {
        // Nothing happens when routeParams or its entryValue is null.
        val targetUrl = routeParams?.entryValue?: return

        val paramCustom = RouteParams.newRouteParams().uri(targetUrl).build()
        // A true result means another route took the URL, so no web view opens.
        if (RouteActionConsumer.route(context, paramCustom)) {
            return
        }

        val control = WebViewControlAction.newAction().setUrl(targetUrl).setNeedShare(false).setHideTitle(false).setBackHome(true)
        val intent = WebViewActivity.getIntent(ctxApp, control)
        // The intent is started through the given context, although it was built from ctxApp.
        context.startActivity(intent)
    }
}
