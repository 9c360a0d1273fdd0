/*
 * Base for route actions: action() starts the intent from getActionIntent, which defaults to null,
 * and then nothing starts. Subclasses override either method; wrong and cancel default to doing
 * nothing.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.route.model.RouteParams

abstract class RouteAction (var routeParams: RouteParams? = null) {
    open fun action(context: Context) {
        getActionIntent(context)?.let { context.startActivity(it) }
    }

    open fun getActionIntent(context: Context): Intent? {
        return null
    }

    open fun wrong(context: Context) {}
    open fun cancel(context: Context) {}
}
