/*
 * Fills an annotated image row: the comment text goes to the row's comment view, and the message's
 * image content infos become the data of a grid adapter that loads each image by media id. The
 * grid's layout manager and adapter are attached once at construction, while each refresh only
 * swaps the adapter's data. Item taps are set on this adapter by the row views.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * Shows the comment of annotated images and the images in a grid of three; the adapter's item
 * taps are the item view's to handle.
 */
class AnnoImageChatViewRefreshUIPresenter(context: Context, private val annoImageChatView: IAnnoImageChatView) : IChatViewRefreshUIPresenter<AnnoImageChatMessage>(annoImageChatView) {

    /**
     * Starts with an empty list and is public so that the row views can set its item click
     * listener.
     */
    val adapter = object : BaseQuickAdapter<ImageContentInfo, BaseViewHolder>(R.layout.item_anno_image, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: ImageContentInfo) {
            // The root of item_anno_image must be an ImageView, since itemView is cast to one.
            ImageCacheHelper.displayImageByMediaId(item.mediaId, helper.itemView as ImageView, null)
        }
    }

    /**
     * Runs during construction, so the row's rv_media must be findable when the presenter is
     * created.
     */
    init {
        // Three columns: seven images fill two full rows and put one image on a third.
        annoImageChatView.mediaContentView().layoutManager = GridLayoutManager(context, 3)
        annoImageChatView.mediaContentView().adapter = adapter
    }

    override fun refreshItemView(chatPostMessage: AnnoImageChatMessage) {
        annoImageChatView.commentView().text = chatPostMessage.comment
        // Replaces the whole list rather than appending to it, so a reused row shows only the new
        // message's images.
        adapter.setNewData(chatPostMessage.contentInfos)
    }
}
