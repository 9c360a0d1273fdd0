package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IChatView

/**
 * Fills a chat item's content views from its message; the item hands its views out as the chat
 * view type the presenter is made for.
 */
abstract class IChatViewRefreshUIPresenter<T : ChatPostMessage>(chatView: IChatView) {

    abstract fun refreshItemView(chatPostMessage: T)
}
