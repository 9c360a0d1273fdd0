/*
 * Fills an image item's content view from an image message by passing both to the image helper in
 * a single call.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.utils.ImageChatHelper

class ImageChatViewRefreshUIPresenter(private val imageChatView: IImageChatView) : IChatViewRefreshUIPresenter<ImageChatMessage>(imageChatView) {

    override fun refreshItemView(chatPostMessage: ImageChatMessage) {
        ImageChatHelper.initImageContent(chatPostMessage, imageChatView.contentView())
    }
}
