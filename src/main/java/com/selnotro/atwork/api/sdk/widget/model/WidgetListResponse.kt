/*
 * Gson target for the widget list reply, adding its "result" widget data to the BasicResponseJSON
 * fields.
 */
package com.selnotro.atwork.api.sdk.widget.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.widget.WidgetData
import com.google.gson.annotations.SerializedName

data class WidgetListResponse(
    @SerializedName("result")
    var result: WidgetData) : BasicResponseJSON()
