/*
 * Implements the handler contract in a companion object, so callers reach it through the class
 * without an instance and can call init statically from Java. Every operation delegates to the
 * W6sIconFont singleton. init sets up Iconics and then registers that font with it.
 */
package com.velbevan.workplus.ui.iconfont.component

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import com.velbevan.workplus.ui.iconfont.component.typeface.W6sIconFont
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.ITypeface

class IconfontHandler {

    companion object: IIconfontHandler {

        @JvmStatic
        override fun init(context: Context) {
            Iconics.init(context)
            // Registration follows Iconics.init so the library is set up before it is given the
            // font.
            Iconics.registerFont(W6sIconFont)
        }

        override fun getAppIconfont(): ITypeface = W6sIconFont

        /**
         * Passing null makes the font fall back to its inherited rawTypeface.
         */
        override fun changeAppIconfontTypeface(typeface: Typeface?) {
            (getAppIconfont() as? W6sIconFont)?.rawTypefaceUpdated = typeface
        }

        override fun registerAppIconfontChars(chars: HashMap<String, Char>) {
            Log.e("icf", "icf log registerAppIconfontChars")
            (getAppIconfont() as? W6sIconFont)?.run {
                registerIcons(chars)
            }
        }

        /**
         * Keys must already carry the "w6s_" prefix, because W6sIconFont stores entries under
         * prefixed names; an unknown key yields the null character.
         */
        override fun getIcon(key: String): Char = W6sIconFont.getIcon(key).character
    }
}
