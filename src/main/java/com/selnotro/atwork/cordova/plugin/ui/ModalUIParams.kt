/*
 * Modal parameters that Gson fills from JSON, mapping the snake_case keys onto the cancel and
 * confirm options.
 */
package com.selnotro.atwork.cordova.plugin.ui

import com.google.gson.annotations.SerializedName

data class ModalUIParams(
        var title: String = "",
        var content: String = "",
        @SerializedName("show_cancel")
        var showCancel: Boolean = true,
        @SerializedName("cancel_text")
        var cancelText: String = "",
        @SerializedName("confirm_text")
        var confirmText: String = ""
) : W6sUIParams()
