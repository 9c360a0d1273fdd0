/*
 * Builds an intent to open the route URI's url query value in WebViewActivity, with sharing off
 * and the title hidden, and leaves starting it to the caller.
 */
package com.selnotro.atwork.modules.web.route

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.w6s.ctxApp

class OpenLinkRouteAction(routeParams: RouteParams): RouteAction(routeParams) {

    override fun getActionIntent(context: Context): Intent? {
        // Without a url parameter this returns null, so no intent is built.
        val url = routeParams?.uri?.getQueryParameter("url")?: return null

        val control = WebViewControlAction.newAction().setUrl(url).setNeedShare(false).setHideTitle(true)
        // The intent is built from ctxApp rather than the context passed in.
        return WebViewActivity.getIntent(ctxApp, control)
    }
}
