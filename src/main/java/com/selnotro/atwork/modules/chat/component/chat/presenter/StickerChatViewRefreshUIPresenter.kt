/*
 * Fills a sticker item's content view from a sticker message through the image helper's sticker
 * routine.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.utils.ImageChatHelper

class StickerChatViewRefreshUIPresenter(private val stickerChatView: IStickerChatView) : IChatViewRefreshUIPresenter<StickerChatMessage>(stickerChatView) {

    override fun refreshItemView(chatPostMessage: StickerChatMessage) {
        ImageChatHelper.initStickerContent(chatPostMessage, stickerChatView.contentView())
    }
}
