/*
 * Resolves a string resource id through the shared context ctxApp, so callers pass no Context.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import com.w6s.ctxApp

fun Int.resToString(): String = ctxApp.getString(this)
