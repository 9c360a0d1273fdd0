/*
 * Names the actions that W6sUIPlugin.execute accepts; each value must match the action string sent
 * from JavaScript.
 */
@file:JvmName("W6sUIPluginKt")

package com.selnotro.atwork.cordova.plugin

const val ACTION_SHOW_TOAST = "showToast"

const val ACTION_SHOW_MODAL = "showModal"

const val ACTION_SHOW_ACTION_SHEET = "showActionSheet"

const val ACTION_SHOW_LOADING = "showLoading"

const val ACTION_HIDE_LOADING = "hideLoading"
