/*
 * Fills a file view from a file message: its name, an icon picked from the message's file type,
 * and its size written as an MB or KB string.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.utils.ChatMessageHelper
import utils.FileMediaTypeUtil

open class FileChatViewRefreshUIPresenter(private val fileChatView: IFileChatView) : IChatViewRefreshUIPresenter<FileTransferChatMessage>(fileChatView) {

    override fun refreshItemView(chatPostMessage: FileTransferChatMessage) {
        fileChatView.titleView().text = chatPostMessage.name
        fileChatView.coverView().setImageResource(FileMediaTypeUtil.getFileTypeIcon(chatPostMessage))
        // sizeView() may return null for a layout that has no size view, and then no size is set.
        fileChatView.sizeView()?.text = ChatMessageHelper.getMBOrKBString(chatPostMessage.size)
    }
}
