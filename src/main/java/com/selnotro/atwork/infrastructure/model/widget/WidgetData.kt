/*
 * Wraps the list of widgets found under the JSON key records.
 */
package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName

data class WidgetData(
    @SerializedName("records")
    var records: ArrayList<Widget> = ArrayList()
)
