/*
 * Toast parameters with a title and a duration that is 5000 unless given.
 */
package com.selnotro.atwork.cordova.plugin.ui

data class ToastUIParams(var title: String = "", var duration: Int = 5000) : W6sUIParams()
