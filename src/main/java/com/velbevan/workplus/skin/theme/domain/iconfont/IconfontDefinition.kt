/*
 * Gson model of a skin's iconfont.json: a list of glyphs, each with a class name and its code
 * point, both as text and as a decimal number.
 */
package com.velbevan.workplus.skin.theme.domain.iconfont

import com.google.gson.annotations.SerializedName

/**
 * iconfont 字体的图标定义(iconfont.json)
 */
class IconfontDefinition {

    @SerializedName("glyphs")
    var glyphs: List<Glyph>? = null

    /**
     * Set of the decimal code points, built on first access; glyphs without one are skipped.
     */
    val glyphsUnicodeSet: Set<Int>? by lazy { glyphs?.mapNotNull { it.unicodeDecimal }?.toSet() }

    class Glyph {
        @SerializedName("font_class")
        var fontClass: String? = null

        @SerializedName("unicode")
        var unicode: String? = null

        @SerializedName("unicode_decimal")
        var unicodeDecimal: Int? = null
    }
}
