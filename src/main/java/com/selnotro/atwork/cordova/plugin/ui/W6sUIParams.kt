package com.selnotro.atwork.cordova.plugin.ui

/**
 * 保存 W6S UI 相关的 params
 */
open class W6sUIParams;
