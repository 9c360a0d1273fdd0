/*
 * Parses color strings with the platform parser, first widening three-digit shorthand.
 */
package com.selnotro.atwork.infrastructure.utils.extension

import android.graphics.Color

/**
 * "#RGB" 的简写也按 "#RRGGBB" 解析
 */
fun String.toColorIntCompat(): Int {
    if (4 == length && startsWith("#")) {
        // Each digit is doubled, so "#f80" becomes "#ff8800".
        return Color.parseColor("#" + substring(1).map { "$it$it" }.joinToString(""))
    }
    return Color.parseColor(this)
}
