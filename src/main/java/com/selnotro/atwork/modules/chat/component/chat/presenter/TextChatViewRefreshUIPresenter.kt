package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView

/**
 * Shows a text message's text; a message of another kind (a quoted quote, a call or meeting
 * notice) shows its session title.
 */
class TextChatViewRefreshUIPresenter(private val textChatView: ITextChatView) : IChatViewRefreshUIPresenter<ChatPostMessage>(textChatView) {

    override fun refreshItemView(chatPostMessage: ChatPostMessage) {
        textChatView.contentView().text = (chatPostMessage as? TextChatMessage)?.text ?: chatPostMessage.sessionShowTitle
    }
}
