/*
 * Fetches the widget list over HTTP on the calling thread and returns the HttpResult it gets, with
 * the parsed body attached when the request succeeds.
 */
package com.selnotro.atwork.api.sdk.widget

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.widget.model.WidgetListResponse
import com.selnotro.atwork.infrastructure.support.AtworkConfig

object WidgetSyncNetService {

    @JvmStatic
    fun queryWidgetDataSync(context: Context): HttpResult {

        val widgetsList = UrlConstantManager.getInstance().widgetsList
        // Fills the widgetsList URL pattern with the configured domain id twice and -1 as the
        // third argument.
        val url = String.format(widgetsList, AtworkConfig.DOMAIN_ID, AtworkConfig.DOMAIN_ID, -1)
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        // On a network failure the result comes back unparsed, so callers should check
        // isNetSuccess before expecting a WidgetListResponse.
        if (httpResult.isNetSuccess) {
            val widgetGroupResponse = NetGsonHelper.fromNetJson<WidgetListResponse>(httpResult.result, WidgetListResponse::class.java)
            httpResult.result(widgetGroupResponse)
        }
        return httpResult
    }

}
