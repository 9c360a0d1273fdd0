/*
 * Contract for styling skin iconfont glyphs: implementations hold the current skin typeface and
 * definition plus a built-in default pair, and from them pick a fallback typeface, a legality
 * answer or a color for an icon, then build drawables.
 */
package com.velbevan.workplus.skin.theme.core.iconfont

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.StringRes
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.mikepenz.iconics.IconicsDrawable

interface ISkinIconfontCoreHandler {
    var currentSkinThemeTypeFace: Typeface?
    var currentSkinThemeTypefaceDefinition: IconfontDefinition?
    var defaultInnerSkinThemeTypeFace: Typeface?
    var defaultInnerSkinThemeIcfDefinition: IconfontDefinition?

    fun init(context: Context)

    fun getIconfontColor(context: Context, icon: String): Int?

    fun clear()
    fun getIconfontFallbackNowTypeface(icon: String): Typeface?

    fun getIconfontFallbackNowTypeface(unicodeInt: Int): Typeface?

    fun iconfontTypefaceLegal(unicodeInt: Int): Boolean

    fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable

    fun getIconfontDrawable(context: Context, @StringRes iconStrResId: Int): IconicsDrawable

    companion object {
        const val SKIN_ICONFONT_PREFIX = "w6s_skin_" // 标识图标来源
        /**
         * Built on SKIN_ICONFONT_PREFIX, so any name with the color prefix also starts with the
         * plain prefix.
         */
        const val SKIN_ICONFONT_COLOR_PREFIX = "${SKIN_ICONFONT_PREFIX}c_" // 标识图标颜色
    }
}
