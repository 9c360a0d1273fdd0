/*
 * Fills the author label of a quoted message with a readable contact name. Implementers supply
 * only the label view, and the default refreshUI builds the name lookup from the sender's user and
 * domain IDs.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.ContactShowNameHelper

interface IRefreshReferencingView<T: ChatPostMessage> {

    /**
     * 引用消息的作者视图
     */
    fun getReferencingAuthorView(): TextView

    /**
     * The default implementation covers only the author name; implementers that override it and
     * still want the name call super.
     */
    fun refreshUI(message: T) {
        val setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
            .setTextView(getReferencingAuthorView())
            .setUserId(message.from)
            .setDomainId(message.mFromDomain)

        // For discussion chats, the recipient field is passed as the discussion ID so that the
        // name can be resolved within that discussion.
        if (message.isFromDiscussionChat) {
            setReadableNameParams.setDiscussionId(message.to)
        }

        ContactShowNameHelper.setReadableNames(setReadableNameParams)
    }

}
