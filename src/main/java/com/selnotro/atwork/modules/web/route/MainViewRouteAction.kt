/*
 * Reads the tabSelect query value from the route URI and sends it as a local broadcast on
 * action_select_tab under the extra data_tab, which reaches only receivers registered in this
 * process; a missing or empty value sends nothing.
 */
package com.selnotro.atwork.modules.web.route

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class MainViewRouteAction(routeParams: RouteParams): RouteAction(routeParams) {


    override fun action(context: Context) {
        // Returns without broadcasting when routeParams, its uri or the tabSelect parameter is
        // null.
        val uri = routeParams?.uri?.getQueryParameter("tabSelect")?: return

        if (StringUtils.isEmpty(uri)) {
            return
        }

        var tabSelect = uri

        // strip the "szient_" prefix, keeping the part after it
        if (uri.contains("szient_")) {
            // Keeps only the piece after the first occurrence, up to any second one:
            // "x_szient_home" gives "home".
            tabSelect = uri.split("szient_")[1]
        }


        val intent = Intent("action_select_tab")
        intent.putExtra("data_tab", tabSelect)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

}
