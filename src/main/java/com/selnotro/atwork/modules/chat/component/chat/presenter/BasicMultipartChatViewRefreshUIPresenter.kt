/*
 * Abstract base presenter for multipart chat items, whose shared refresh step fills the title view
 * with the text from MultipartMsgHelper.getTitle.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.util.MultipartMsgHelper

abstract class BasicMultipartChatViewRefreshUIPresenter(private val multipartChatView: IMultipartChatView) : IChatViewRefreshUIPresenter<MultipartChatMessage>(multipartChatView) {
    /**
     * This sets only the title, so a subclass that overrides it should call super to keep the
     * title filled.
     */
    override fun refreshItemView(chatPostMessage: MultipartChatMessage) {
        multipartChatView.titleView().text = MultipartMsgHelper.getTitle(chatPostMessage)
    }
}
