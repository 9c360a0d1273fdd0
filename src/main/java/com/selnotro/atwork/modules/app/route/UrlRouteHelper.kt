package com.selnotro.atwork.modules.app.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity

/**
 * Opens a url of an action in the app's web view.
 */
object UrlRouteHelper {

    @JvmStatic
    fun routeUrl(context: Context, action: WebViewControlAction) {
        context.startActivity(WebViewActivity.getIntent(context, action))
    }
}
