/*
 * Abstract base for favorite items that show a reference (a reply quoting another message).
 * handlePresenter unwraps the ReferenceMessage, so the type-specific presenter sees only the
 * quoted message. showContent first runs the base display, then writes the quoted message's
 * readable author name and the reply text. Subclasses supply the two target views and their own
 * presenter.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.widget.TextView
import com.velbevan.workplus.module.favorite.component.FavoriteBaseItemView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.ContactShowNameHelper
import org.json.JSONObject

/**
 * 收藏 引用 基本类
 */
abstract class FavoriteReferenceBasicItemView(context: Context) : FavoriteBaseItemView(context) {

    /**
     * If dataMessage is null or not a ReferenceMessage, super is never called and the presenter
     * gets nothing.
     */
    override fun handlePresenter(dataMessage: PostTypeMessage?) {
        val reference = dataMessage as? ReferenceMessage
        if (null != reference) {
            super.handlePresenter(reference.referencingMessage)
        }
    }

    /**
     * The base content is shown first. The author name and the reply are added only when
     * dataMessage is a ReferenceMessage.
     */
    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        super.showContent(context, favId, data, dataMessage)
        val referenceMessage = dataMessage as? ReferenceMessage
        referenceMessage?.let {
            setAuthorNameView(referenceMessage)
            replyView().text = referenceMessage.reply

        }
    }

    /**
     * Requires the quoted message to be a ChatPostMessage; its from and to fields give the user id
     * and the discussion id.
     */
    private fun setAuthorNameView(referenceMessage:ReferenceMessage) {
        val setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(authorNameView())
                .setUserId((referenceMessage.referencingMessage as ChatPostMessage).from)
                .setDomainId(referenceMessage.referencingMessage.mFromDomain)


        // For a reference sent into a discussion, the discussion id is added as well, so the name
        // is resolved in that discussion.
        if (ParticipantType.Discussion == referenceMessage.mToType) {
            setReadableNameParams.setDiscussionId((referenceMessage.referencingMessage as ChatPostMessage).to)
        }

        // The helper resolves the readable name and writes it into the text view set above.
        ContactShowNameHelper.setReadableNames(setReadableNameParams)
    }

    /**
     * Subclasses return views from their own layout, usually tvTitle for the author and tvReply
     * for the reply.
     */
    abstract fun authorNameView(): TextView
    abstract fun replyView(): TextView

}
