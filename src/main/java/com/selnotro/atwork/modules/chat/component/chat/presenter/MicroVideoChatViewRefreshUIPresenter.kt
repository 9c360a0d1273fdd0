/*
 * Sets a micro video's cover from data in the message. Thumbnail bytes carried with the message
 * are decoded directly, and only when there are none is the image loaded by thumbnail media id.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import android.graphics.BitmapFactory
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * Shows a micro video's cover: its thumbnail bytes, else the thumbnail media.
 */
class MicroVideoChatViewRefreshUIPresenter(private val context: Context, private val microVideoChatView: IMicroVideoChatView) : IChatViewRefreshUIPresenter<MicroVideoChatMessage>(microVideoChatView) {

    override fun refreshItemView(chatPostMessage: MicroVideoChatMessage) {
        val thumbnails = chatPostMessage.thumbnails
        // A null array and a zero-length array both fall through to the media id, since an empty
        // array decodes to no bitmap.
        if (null != thumbnails && thumbnails.isNotEmpty()) {
            // Decodes the whole array, from offset 0 to its length, on the calling thread.
            microVideoChatView.coverView().setImageBitmap(BitmapFactory.decodeByteArray(thumbnails, 0, thumbnails.size))
        } else {
            ImageCacheHelper.displayImageByMediaId(chatPostMessage.thumbnailMediaId, microVideoChatView.coverView(), null)
        }
    }
}
