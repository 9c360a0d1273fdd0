/*
 * Extends the base multipart presenter: after the base fill, the merged messages' content text
 * goes into the description view.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView

class MultipartChatViewRefreshUIPresenter(private val multipartChatView: IMultipartChatView) : BasicMultipartChatViewRefreshUIPresenter(multipartChatView) {

    override fun refreshItemView(chatPostMessage: MultipartChatMessage) {
        super.refreshItemView(chatPostMessage)
        // A null mContent leaves the description view showing empty text.
        multipartChatView.descView().text = chatPostMessage.mContent
    }
}
