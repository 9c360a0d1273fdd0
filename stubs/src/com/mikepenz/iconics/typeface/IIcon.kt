// Stand-in for Iconics 5's IIcon: one glyph of an icon font.
package com.mikepenz.iconics.typeface

interface IIcon {

    val formattedName: String
        get() = "{$name}"

    val name: String

    val character: Char

    val typeface: ITypeface
}
