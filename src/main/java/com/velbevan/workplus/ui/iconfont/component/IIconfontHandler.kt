/*
 * Defines the contract for an app icon font: setting it up, swapping its typeface, replacing its
 * name-to-character table and looking up a glyph by key.
 */
package com.velbevan.workplus.ui.iconfont.component

import android.content.Context
import android.graphics.Typeface
import com.mikepenz.iconics.typeface.ITypeface

interface IIconfontHandler {

    fun getAppIconfont(): ITypeface

    fun changeAppIconfontTypeface(typeface: Typeface?)

    fun registerAppIconfontChars(chars: HashMap<String, Char>)

    fun getIcon(key: String): Char

    fun init(context:Context)
}
