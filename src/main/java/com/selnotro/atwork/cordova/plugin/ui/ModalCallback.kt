/*
 * Gson model of a modal's outcome as two flags, cancel and confirm, both false by default.
 */
package com.selnotro.atwork.cordova.plugin.ui

import com.google.gson.annotations.SerializedName

data class ModalCallback(
        @SerializedName("cancel")
        var cancel: Boolean = false,
        @SerializedName("confirm")
        var confirm: Boolean  = false
)
