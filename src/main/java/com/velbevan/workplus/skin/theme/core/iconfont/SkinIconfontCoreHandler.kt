/*
 * Decides which typeface and color an icon glyph is drawn with under the active skin. Setting
 * currentSkinThemeTypeFace pushes the typeface to IconfontHandler and registers names from
 * currentSkinThemeTypefaceDefinition, so the definition must be assigned before the typeface. Code
 * point lookups check the current skin definition, then the default inner one, then
 * SkinThemeManager's app UI one. getIconfontDrawable applies the color and typeface lookups to a
 * new IconicsDrawable.
 */
package com.velbevan.workplus.skin.theme.core.iconfont

import android.content.Context
import android.graphics.Typeface
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.velbevan.workplus.ui.iconfont.component.IconfontHandler
import com.selnotro.atwork.infrastructure.utils.extension.toColorIntCompat
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt

class SkinIconfontCoreHandler : ISkinIconfontCoreHandler {

    private var _currentSkinThemeTypeFace: Typeface? = null
    override var currentSkinThemeTypeFace: Typeface?
        get() = _currentSkinThemeTypeFace
        set(value) {
            IconfontHandler.changeAppIconfontTypeface(value)
            // The name map is built from the definition current at this moment. Glyphs lacking
            // fontClass or unicode are dropped, and a later glyph with the same fontClass replaces
            // an earlier one.
            _currentSkinThemeTypeFace = value

            // 注册当前皮肤字体中的图标名与字符映射
            currentSkinThemeTypefaceDefinition?.glyphs
                ?.filter { it.fontClass != null && it.unicode != null }
                ?.associateBy({ it.fontClass!! }) { it.unicodeDecimal!!.toChar() }
                ?.let { HashMap(it) }
                ?.also { appIconfontCharMap -> IconfontHandler.registerAppIconfontChars(appIconfontCharMap) }

        }
    override var currentSkinThemeTypefaceDefinition: IconfontDefinition? = null
    private var _defaultInnerSkinThemeTypeFace: Typeface? = null
    override var defaultInnerSkinThemeTypeFace: Typeface?
        get() = _defaultInnerSkinThemeTypeFace
        set(value) {
            _defaultInnerSkinThemeTypeFace = value
        }
    override var defaultInnerSkinThemeIcfDefinition: IconfontDefinition? = null

    override fun init(context: Context) {
    }

    override fun clear() {
        // Goes through the setter, so clearing also passes null to
        // IconfontHandler.changeAppIconfontTypeface.
        currentSkinThemeTypeFace = null
        currentSkinThemeTypefaceDefinition = null

        defaultInnerSkinThemeTypeFace = null
        defaultInnerSkinThemeIcfDefinition = null
    }

    /**
     * The first color entry whose key follows the color prefix anywhere in the name wins. Keys a
     * and ab both match w6s_skin_c_ab_home, so map order decides. Other skin-prefixed names get
     * skin_icf_primary, and the rest get null.
     */
    override fun getIconfontColor(context: Context, icon: String): Int? {
        // 根据icon的skinColor信息, 展示对应的颜色, 否则使用默认的skin_icf_primary颜色
        if (icon.startsWith(ISkinIconfontCoreHandler.SKIN_ICONFONT_COLOR_PREFIX)) {
            SkinThemeManager.getCurrentSkinThemeColor()?.forEach { entry ->
                if (icon.contains("${ISkinIconfontCoreHandler.SKIN_ICONFONT_COLOR_PREFIX}${entry.key}")) {
                    return entry.value.toColorIntCompat()
                }
            }
        }

        if (icon.startsWith(ISkinIconfontCoreHandler.SKIN_ICONFONT_PREFIX)) {
            return SkinThemeResource.getColor(context, R.color.skin_icf_primary)
        }

        return null
    }


    /**
     * Resolves the resource to an icon name and delegates, so both overloads style alike.
     */
    override fun getIconfontDrawable(context: Context, iconStrResId: Int): IconicsDrawable {
        val icon = context.getString(iconStrResId)

        return getIconfontDrawable(context, icon)
    }

    /**
     * Turns the name into its code through IconfontHandler, then runs the code lookup.
     */
    override fun getIconfontFallbackNowTypeface(icon: String): Typeface? {
        return getIconfontFallbackNowTypeface(IconfontHandler.getIcon(icon).code)
    }

    /**
     * Null means no override: the skin font already has the glyph, or no definition knows the
     * code. Otherwise the default inner or app UI typeface is returned, whichever definition lists
     * the code first.
     */
    override fun getIconfontFallbackNowTypeface(unicodeInt: Int): Typeface? {
        currentSkinThemeTypefaceDefinition?.let { currentSkinThemeTypefaceDefinition ->
            if (currentSkinThemeTypefaceDefinition.glyphsUnicodeSet?.contains(unicodeInt) == true) {
                return null
            }
        }

        defaultInnerSkinThemeIcfDefinition?.let { defaultInnerSkinThemeIcfDefinition ->
            if (defaultInnerSkinThemeIcfDefinition.glyphsUnicodeSet?.contains(unicodeInt) == true) {
                return defaultInnerSkinThemeTypeFace
            }
        }

        SkinThemeManager.appUiIcfDefinition?.let { appUiIcfDefinition ->
            if (appUiIcfDefinition.glyphsUnicodeSet?.contains(unicodeInt) == true) {
                return SkinThemeManager.appUiTypeFace
            }
        }

        return null
    }

    /**
     * Same order as the fallback search. A null glyphsUnicodeSet counts as not containing the
     * code.
     */
    override fun iconfontTypefaceLegal(unicodeInt: Int): Boolean {
        currentSkinThemeTypefaceDefinition?.let { currentSkinThemeTypefaceDefinition ->
            if (currentSkinThemeTypefaceDefinition.glyphsUnicodeSet?.contains(unicodeInt) == true) {
                return true
            }
        }

        defaultInnerSkinThemeIcfDefinition?.let { defaultInnerSkinThemeIcfDefinition ->
            if (defaultInnerSkinThemeIcfDefinition.glyphsUnicodeSet?.contains(unicodeInt) == true) {
                return true
            }
        }

        SkinThemeManager.appUiIcfDefinition?.let { appUiIcfDefinition ->
            if (appUiIcfDefinition.glyphsUnicodeSet?.contains(unicodeInt) == true) {
                return true
            }
        }

        return false
    }



    /**
     * 根据icfFontClass信息, 赋值字体, 以及颜色
     */
    override fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable {
        // Color and typeface are set only when their lookups return non-null. Otherwise the
        // drawable keeps its defaults.
        return IconicsDrawable(context, icon).apply {
            getIconfontColor(context, icon)?.let { iconColor ->
                colorInt = iconColor
            }

            getIconfontFallbackNowTypeface(icon)?.let { iconfontFallbackNowTypeface ->
                typeface = iconfontFallbackNowTypeface
            }
        }
    }
}
