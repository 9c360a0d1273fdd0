package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IChatView

/**
 * Fills a chat view's sub-views from one message of its kind.
 */
abstract class IChatViewRefreshUIPresenter<T : ChatPostMessage>(chatView: IChatView) {

    abstract fun refreshItemView(chatPostMessage: T)
}
