// Stand-in for Mike Penz's Iconics 5 (not served on Maven Central): keeps the application context and the registered fonts.
package com.mikepenz.iconics

import android.content.Context
import com.mikepenz.iconics.typeface.ITypeface

object Iconics {

    lateinit var applicationContext: Context

    private val fonts = HashMap<String, ITypeface>()

    @JvmStatic
    fun init(context: Context) {
        applicationContext = context.applicationContext
    }

    @JvmStatic
    fun registerFont(font: ITypeface) {
        fonts[font.mappingPrefix] = font
    }

    @JvmStatic
    fun findFont(prefix: String): ITypeface? = fonts[prefix]
}
