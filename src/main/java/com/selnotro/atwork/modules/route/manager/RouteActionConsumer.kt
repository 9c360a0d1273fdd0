package com.selnotro.atwork.modules.route.manager

import android.content.Context
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.action.SzientRouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.web.route.MainViewRouteAction
import com.selnotro.atwork.modules.web.route.OpenLinkRouteAction
import com.selnotro.atwork.modules.web.route.TargetUrlRouteAction

/**
 * The app's own links (w6s://<action>?…): each host names the route action that handles it, e.g.
 * w6s://main_view?tabSelect=me picks the "me" tab; w6s://target_url?url=… opens its url, itself a link
 * of the app or a page.
 */
object RouteActionConsumer {

    const val SCHEME = "w6s"

    private val actions = mapOf<String, (RouteParams) -> RouteAction>(
        "main_view" to { MainViewRouteAction(it) },
        "open_link" to { OpenLinkRouteAction(it) },
        "szient" to { SzientRouteAction() },
        "target_url" to { TargetUrlRouteAction(RouteParams(it.uri, it.uri?.getQueryParameter("url"))) }
    )

    /** Runs the link's action; false when the link is not one of the app's. */
    @JvmStatic
    fun route(context: Context, routeParams: RouteParams): Boolean {
        val uri = routeParams.uri ?: return false
        val action = if (SCHEME == uri.scheme) actions[uri.host] else null
        action?.invoke(routeParams)?.action(context) ?: return false
        return true
    }
}
