/*
 * One named entry point of a release, looked up by property in WidgetRelease.getEntryValue.
 */
package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName

data class WidgetReleaseEntry(
    @SerializedName("property")
    val property: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("entry_point")
    val entryPoint: String
)
