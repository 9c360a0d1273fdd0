package com.selnotro.atwork.utils

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.velbevan.workplus.ui.iconfont.component.IconfontHandler
import com.w6s.ctxApp

/**
 * What ImageDisplayHelper shows: the resource (see getDisplayResource), its size and tints. A skinnable
 * iconfont icon is used while the loaded fonts hold its glyph, else the default drawable.
 */
class DisplayInfo(w6sSkinnableIconRes: Int = -1, defaultRes: Int = -1, size: Int = -1) {

    var resource: String? = if (-1 != w6sSkinnableIconRes && '\u0000' != IconfontHandler.getIcon(ctxApp.getString(w6sSkinnableIconRes))) {
        getDisplayResource(iconfontRes = w6sSkinnableIconRes)
    } else {
        getDisplayResource(iconRes = defaultRes)
    }

    var sizePx: Float = size.toFloat()

    var tintColorRes: Int? = null

    var tintColorInt: Int? = null

    var iconfontBgColorRes: Int? = null

    var iconfontBgColorInt: Int? = null

    var iconfontPaddingPx: Int? = null

    var iconfontCornerRadius: Float? = null

    var iconOffsetXPx: Int? = null

    var iconOffsetYPx: Int? = null

    var imageLoaderOptions: DisplayImageOptions? = null

    fun setIconRes(iconRes: Int) {
        resource = getDisplayResource(iconRes = iconRes)
    }

    fun setSizeDp(sizeDp: Int) {
        sizePx = DensityUtil.dip2px(sizeDp.toFloat()).toFloat()
    }
}
