package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

/**
 * Image loads through Glide.
 */
object GlideUtil {

    /**
     * The gif of the media as a still image.
     */
    @JvmStatic
    fun loadGifAsBitmap(context: Context, mediaId: String?, target: Target<Bitmap>) {
        Glide.with(context).asBitmap().load(ImageCacheHelper.getMediaUrl(mediaId)).into(target)
    }
}
