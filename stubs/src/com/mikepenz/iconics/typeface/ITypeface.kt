// Stand-in for Iconics 5's ITypeface: an icon font, its glyph map keyed by "<mappingPrefix>_<name>" and its typeface.
package com.mikepenz.iconics.typeface

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.mikepenz.iconics.Iconics

interface ITypeface {

    val fontRes: Int

    val rawTypeface: Typeface
        get() = ResourcesCompat.getFont(Iconics.applicationContext, fontRes) ?: Typeface.DEFAULT

    val characters: Map<String, Char>

    val mappingPrefix: String

    val fontName: String

    val version: String

    val iconCount: Int

    val icons: List<String>

    val author: String

    val url: String

    val description: String

    val license: String

    val licenseUrl: String

    fun getIcon(key: String): IIcon
}
