/*
 * Loading parameters that carry only a title, an empty string unless one is given.
 */
package com.selnotro.atwork.cordova.plugin.ui

data class LoadingUIParams(var title: String = "") : W6sUIParams()
