/*
 * A route action that gives the base RouteAction a caller-supplied intent. When both that intent
 * and nextActivityInfo are set, it first copies the next activity's tags onto the intent as the
 * "activity_tags" string-list extra.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.content.Context
import android.content.Intent

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.ActivityInfo

import java.util.ArrayList

open class BiometricAuthenticationRouteAction @JvmOverloads constructor(
        var nextActivityInfo: ActivityInfo?=null,
        var intent: Intent?=null,
        var contact: ShowListItem?=null,
        var must: Boolean=false
) : RouteAction() {

    override fun action(context: Context) {

        if (getActionIntent(context) != null) {

            nextActivityInfo?.run {
                // getActionIntent returns the same intent field on each call, so the extra is put
                // on that stored intent object.
                getActionIntent(context)!!.putStringArrayListExtra("activity_tags", tags as ArrayList<String>)
            }
        }
        super.action(context)
    }


    override fun getActionIntent(context: Context): Intent? {
        return intent
    }


}
