/*
 * Kotlin shortcuts: an Int colour resource resolves through the skin lookup, and a text view gets
 * the platform default typeface.
 */
package com.velbevan.workplus.skin.theme.core.skin.extension

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource

fun Int.toSkinColor(context: Context): Int = SkinThemeResource.getColor(context, this)

fun TextView.setAppTypeFace() {
    typeface = Typeface.DEFAULT
}
