/*
 * Turns an image source into a prefixed resource string, and later reads that string back to show
 * or build the image. getDisplayResource picks one source and adds its prefix. displayImage and
 * getDrawable both call getMatchingPrefix to choose a branch. Icon-font and inner resources are
 * built locally through getDrawable, while media ids and file, asset or web addresses go to
 * ImageCacheHelper. getIconicDrawable and cookDrawable apply the size and colours carried in a
 * DisplayInfo, and displayImage may first write a size into that DisplayInfo.
 */
@file:JvmName("ImageDisplayHelper")

package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.backgroundColorInt
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.roundedCornersPx

/**
 * Each prefix marks a kind of source, and none of them starts with another, so a resource string
 * matches at most one prefix.
 */
const val PREFIX_FILE = "file://"
const val PREFIX_ASSETS = "assets://"
const val PREFIX_HTTP = "http://"
const val PREFIX_HTTPS = "https://"
const val PREFIX_INNER = "inner://"
const val PREFIX_MEDIA_ID = "mediaId://"
const val PREFIX_INNER_ICONFONT = "icf://"
const val PREFIX_ICONFONT = "iconfont://"

@JvmOverloads
fun getDisplayResource(
    iconfontRes: Int = -1,
    iconfontStr: String? = null,
    iconRes: Int = -1,
    mediaId: String? = null,
    url: String? = null
): String? {
    if (iconfontRes.isLegal()) return PREFIX_INNER_ICONFONT + iconfontRes
    if (!StringUtils.isEmpty(iconfontStr)) return PREFIX_ICONFONT + iconfontStr
    if (iconRes.isLegal()) return PREFIX_INNER + iconRes
    if (!StringUtils.isEmpty(mediaId)) return PREFIX_MEDIA_ID + mediaId

    return url
}

/**
 * No prefix begins another, so the order in which the set is searched cannot change which prefix
 * is found; null means the string has no known prefix.
 */
fun getMatchingPrefix(resource: String): String? = hashSetOf(
    PREFIX_ICONFONT,
    PREFIX_MEDIA_ID,
    PREFIX_FILE,
    PREFIX_ASSETS,
    PREFIX_HTTP,
    PREFIX_HTTPS,
    PREFIX_INNER,
    PREFIX_INNER_ICONFONT
).find {
    resource.startsWith(it)
}

fun displayImage(imageView: ImageView?, displayInfo: DisplayInfo) {
    if (null == imageView) return

    // A missing resource or an unknown prefix returns early and leaves the view unchanged.
    val resource = displayInfo.resource?: return

    val matchPrefix = getMatchingPrefix(resource)?: return

    when(matchPrefix) {
        PREFIX_INNER_ICONFONT, PREFIX_ICONFONT -> {
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

            // A sizePx of exactly -1 means unset. It is then copied from the width of the
            // IconicsDrawable already shown in a W6sIconicImageView, so the new icon keeps the old
            // size; this writes into the caller's DisplayInfo.
            if (-1f == displayInfo.sizePx) {
                if (imageView is W6sIconicImageView) {
                    if (imageView.drawable is IconicsDrawable) {
                        displayInfo.sizePx = (imageView.drawable as IconicsDrawable).sizeXPx.toFloat()
                    }
                }
            }

            val finalDrawable: Drawable? = getDrawable(imageView.context, displayInfo)
            imageView.setImageDrawable(finalDrawable)
        }
        // Inner drawables keep the view's current scale type.
        PREFIX_INNER -> {
            val finalDrawable: Drawable? = getDrawable(imageView.context, displayInfo)
            imageView.setImageDrawable(finalDrawable)
        }
        PREFIX_MEDIA_ID -> {
            // The prefix is stripped so ImageCacheHelper receives only the media id.
            ImageCacheHelper.displayImageByMediaId(resource.substringAfter(PREFIX_MEDIA_ID), imageView, displayInfo.imageLoaderOptions)
        }
        PREFIX_FILE, PREFIX_HTTPS, PREFIX_HTTP, PREFIX_ASSETS -> {
            ImageCacheHelper.displayImage(resource.substringAfter(PREFIX_MEDIA_ID), imageView, displayInfo.imageLoaderOptions)
        }
    }

}

fun getDrawable(
    context: Context,
    displayInfo: DisplayInfo
): Drawable? {
    val resource = displayInfo.resource?: return null

    val matchPrefix = getMatchingPrefix(resource)?: return null

    val data = resource.substringAfter(matchPrefix)
    when(matchPrefix) {
        PREFIX_INNER_ICONFONT -> {
            // A numeric value is read as a string resource id whose text is the icon name; any
            // other value is used as the icon name directly.
            val resId = data.toIntOrNull()
            return if (null != resId) {
                getIconicDrawable(context, context.getString(resId), displayInfo)
            } else {
                getIconicDrawable(context, data, displayInfo)
            }
        }
        PREFIX_ICONFONT -> {
            return getIconicDrawable(context, data, displayInfo)
        }
        PREFIX_INNER -> {
            val resId = data.toIntOrNull()
            val drawable: Drawable? = if (null != resId) {
                // A numeric value is a drawable id, and cookDrawable then applies size and tint to
                // that drawable.
                context.getDrawable(resId)?.cookDrawable(context, displayInfo)
            } else {
                // non-numeric data is looked up as a mipmap resource name
                context.getDrawable(context.resources.getIdentifier(data, "mipmap", context.packageName))?.cookDrawable(context, displayInfo)
            }
            return drawable
        }
        PREFIX_MEDIA_ID -> {
            // The bitmap is loaded synchronously, so this call waits until loading finishes.
            val bitmap = ImageCacheHelper.loadImageByMediaSync(data)
            return BitmapDrawable(context.resources, bitmap)
        }
        PREFIX_FILE, PREFIX_HTTPS, PREFIX_HTTP, PREFIX_ASSETS -> {
            // Unlike the media id branch, the whole string, prefix included, is passed on.
            val bitmap = ImageCacheHelper.loadImageSync(resource)
            return BitmapDrawable(context.resources, bitmap)
        }
    }

    return null
}

private fun getIconicDrawable(
    context: Context,
    resourceData: String,
    displayInfo: DisplayInfo
): IconicsDrawable? {
    // A positive sizePx requests an icon of that many pixels, truncated to Int; zero or a negative
    // value uses the default size.
    val iconicsDrawable = if (0 < displayInfo.sizePx) {
        SkinThemeResource.getIconfontDrawableBySizePx(context, resourceData, displayInfo.sizePx.toInt())
    } else {
        SkinThemeResource.getIconfontDrawable(context, resourceData)
    }

    // Each optional field is applied only when it is set. The Int colour is applied after the
    // resource colour, so it wins when both are given, and the same holds for the background
    // colours.
    return iconicsDrawable?.also {
        val tintColorRes = displayInfo.tintColorRes
        if (null != tintColorRes) {
            it.colorInt = SkinThemeResource.getColor(context, tintColorRes)
        }

        val tintColorInt = displayInfo.tintColorInt
        if (null != tintColorInt) {
            it.colorInt = tintColorInt
        }

        val iconfontBgColorRes = displayInfo.iconfontBgColorRes
        if (null != iconfontBgColorRes) {
            it.backgroundColorInt = SkinThemeResource.getColor(context, iconfontBgColorRes)
        }

        val iconfontBgColorInt = displayInfo.iconfontBgColorInt
        if (null != iconfontBgColorInt) {
            it.backgroundColorInt = iconfontBgColorInt
        }

        val iconfontPaddingPx = displayInfo.iconfontPaddingPx
        if (null != iconfontPaddingPx) {
            it.paddingPx = iconfontPaddingPx
        }

        val iconfontCornerRadius = displayInfo.iconfontCornerRadius
        if (null != iconfontCornerRadius) {
            it.roundedCornersPx = iconfontCornerRadius
        }


        val iconOffsetXPx = displayInfo.iconOffsetXPx
        if (null != iconOffsetXPx) {
            it.iconOffsetXPx = iconOffsetXPx
        }

        val iconOffsetYPx = displayInfo.iconOffsetYPx
        if (null != iconOffsetYPx) {
            it.iconOffsetYPx = iconOffsetYPx
        }
    }

}

fun Drawable.cookDrawable(
    context: Context,
    displayInfo: DisplayInfo
): Drawable {
    // Bounds become a square only for a positive size, e.g. 48.7 gives 0, 0, 48, 48 after
    // truncation.
    if (0 < displayInfo.sizePx) {
        this.setBounds(0, 0, displayInfo.sizePx.toInt(), displayInfo.sizePx.toInt())
    }

    val tintColorRes = displayInfo.tintColorRes
    if (null != tintColorRes) {
        this.setTint(SkinThemeResource.getColor(context, tintColorRes))
    }

    // Applied after the resource tint, so a given tintColorInt overrides tintColorRes.
    val tintColorInt = displayInfo.tintColorInt
    if (null != tintColorInt) {
        this.setTint(tintColorInt)
    }
    return this
}

/**
 * Both -1 and 0 count as no resource id.
 */
private fun Int.isLegal() = (this != -1 && this != 0)
