/*
 * Session id plus media and delivery id lists, serialized by Gson under snake_case keys.
 */
package com.selnotro.atwork.cordova.plugin.message

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson leaves absent
 * keys empty.
 */
class SelectMessageData (
    @SerializedName("session_id")
    val sessionId: String = "",
    @SerializedName("media_ids")
    val mediaIds: ArrayList<String> = arrayListOf(),
    @SerializedName("delivery_ids")
    val deliveryIds: ArrayList<String> = arrayListOf()
)
