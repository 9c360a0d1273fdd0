/*
 * Extends the file chat refresh so that annotated file messages also show their comment text in
 * the item's comment view.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView

class AnnoFileChatViewRefreshUIPresenter(private val fileChatView: IAnnoFileChatView) : FileChatViewRefreshUIPresenter(
    fileChatView
) {
    override fun refreshItemView(chatPostMessage: FileTransferChatMessage) {
        // The base file refresh runs first. The safe cast then leaves the comment view untouched
        // for any FileTransferChatMessage that is not an AnnoFileTransferChatMessage.
        super.refreshItemView(chatPostMessage)

        (chatPostMessage as? AnnoFileTransferChatMessage)?.run {
            fileChatView.commentView().text = this.comment
        }

    }


}
