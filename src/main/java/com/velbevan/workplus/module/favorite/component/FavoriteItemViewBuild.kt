package com.velbevan.workplus.module.favorite.component

import android.content.Context
import com.w6s.model.favorite.Favorite

/**
 * Which row a favorite is shown in; -1 for a kind the list can't show.
 */
object FavoriteItemViewBuild {

    private const val TYPE_MESSAGE = 0
    private const val TYPE_VOICE = 1

    fun getItemViewType(favorite: Favorite): Int {
        return when (favorite.type) {
            "TEXT", "IMAGE", "VIDEO", "FILE", "SHARE", "MULTIPART" -> TYPE_MESSAGE
            "VOICE" -> TYPE_VOICE
            else -> -1
        }
    }

    fun build(context: Context, viewType: Int): FavoriteBaseItemView {
        return when (viewType) {
            TYPE_VOICE -> FavoriteVoiceItemView(context)
            else -> FavoriteMessageItemView(context)
        }
    }
}
