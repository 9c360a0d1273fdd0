/*
 * Resolves colours, drawables and iconfont icons for the UI. Colours first check the current
 * skin's map, keyed by the resource's entry name, and fall back to the app's own value. Drawables
 * come straight from the app. Icons are made by one shared iconfont handler.
 */
package com.velbevan.workplus.skin.theme.core.skin.resourse

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.mikepenz.iconics.IconicsDrawable
import com.selnotro.atwork.infrastructure.utils.extension.toColorIntCompat
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.iconfont.ISkinIconfontCoreHandler
import com.velbevan.workplus.skin.theme.core.iconfont.SkinIconfontCoreHandler

/**
 * 取资源时先查当前皮肤是否覆盖了该颜色(以资源名为键), 否则取 app 内的资源
 */
object SkinThemeResource {

    private val skinIconfontCoreHandler: ISkinIconfontCoreHandler = SkinIconfontCoreHandler()

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int {
        // For example, a resource named skin_primary is looked up under the key skin_primary; with
        // no skin loaded the map is null and the app colour is used.
        val skinColor = SkinThemeManager.getCurrentSkinThemeColor()?.get(context.resources.getResourceEntryName(colorRes))
        return skinColor?.toColorIntCompat() ?: ContextCompat.getColor(context, colorRes)
    }

    @JvmStatic
    fun getColorDrawable(context: Context, colorRes: Int): Drawable = ColorDrawable(getColor(context, colorRes))

    @JvmStatic
    fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

    @JvmStatic
    fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable = skinIconfontCoreHandler.getIconfontDrawable(context, icon)

    @JvmStatic
    fun getIconfontDrawableBySizePx(context: Context, icon: String, sizePx: Int): IconicsDrawable =
        getIconfontDrawable(context, icon).apply {
            // Both sides get the same pixel size, so the icon is square.
            sizeXPx = sizePx
            sizeYPx = sizePx
        }
}
