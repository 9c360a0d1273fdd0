/*
 * Top-level helpers, called from Java as W6s, that give the application context and report whether
 * system night mode is on.
 */
@file:JvmName("W6s")

package com.w6s

import android.content.Context
import android.content.res.Configuration
import com.w6s.base.BasicApplication

val ctxApp: Context
    get() = BasicApplication.getBaseApplication()!!

fun isSystemDarkThemeOn(): Boolean =
    (ctxApp.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
