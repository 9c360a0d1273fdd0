/*
 * Gson model reading the JSON "tap_index" value into tabIndex, defaulting to 0.
 */
package com.selnotro.atwork.cordova.plugin.ui

import com.google.gson.annotations.SerializedName

data class ActionSheetCallback(@SerializedName("tap_index") var tabIndex: Int = 0)
