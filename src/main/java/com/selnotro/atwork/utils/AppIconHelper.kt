package com.selnotro.atwork.utils

import android.content.Context
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/**
 * Shows an app bundle's icon (a media of the server), rounded or square.
 */
object AppIconHelper {

    @JvmStatic
    fun setAppIcon(context: Context, appBundle: AppBundles, imageView: ImageView, rounded: Boolean) {
        val options = if (rounded) ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(R.mipmap.icon_item_workbench_card_app_add) else ImageCacheHelper.getRectOptions(R.mipmap.icon_item_workbench_card_app_add)
        ImageCacheHelper.displayImageByMediaId(appBundle.mIcon, imageView, options)
    }
}
