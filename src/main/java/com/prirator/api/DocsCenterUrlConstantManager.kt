package com.prirator.api

import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * The doc center's URLs: an image of the media center by its media id.
 */
class DocsCenterUrlConstantManager private constructor() {

    fun getImageByMediaId(mediaId: String?): String? = if (mediaId.isNullOrEmpty()) null else ImageCacheHelper.getMediaUrl(mediaId)

    companion object {
        private val instance = DocsCenterUrlConstantManager()

        fun getInstance() = instance
    }
}
