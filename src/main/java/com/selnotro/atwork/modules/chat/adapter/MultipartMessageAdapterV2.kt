/*
 * Shows the messages inside a merged message. getDefItemViewType reduces each message to one of
 * six private type ints, and onCreateDefViewHolder builds the matching MultipartMessageDetail view
 * for that int. convert then hands the item to the view's refreshUI. Row views are full width and
 * as tall as their content.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailMultipartView
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailTextView
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailUndoView
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailVoiceView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceVoiceView
import com.selnotro.atwork.modules.chat.component.multipart.item.template.MultipartMessageDetailTemplateView

/**
 * The messages of merged messages, each in the row of its kind: undone, merged, template, voice,
 * quoted voice, else by its text or title.
 */
class MultipartMessageAdapterV2(messages: List<ChatPostMessage>, searchKey: String) : BaseQuickAdapter<ChatPostMessage, BaseViewHolder>(messages) {

    override fun getDefItemViewType(position: Int): Int {
        val message = getItem(position)
        // Order matters: the undo check comes first, so an undone merged, template or voice
        // message gets the UNDO row. A quote gets its own row only when it quotes a voice message;
        // every other quote gets a text row.
        return when {
            message.isUndo -> UNDO
            message is MultipartChatMessage -> MULTIPART
            message is TemplateMessage -> TEMPLATE
            message is VoiceChatMessage -> VOICE
            message is ReferenceMessage && message.referencingMessage is VoiceChatMessage -> REFERENCE_VOICE
            else -> TEXT
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Each type from getDefItemViewType maps back to its view; any other int gets the text
        // view, matching TEXT's role as the fallback.
        val view = when (viewType) {
            UNDO -> MultipartMessageDetailUndoView(parent.context)
            MULTIPART -> MultipartMessageDetailMultipartView(parent.context)
            TEMPLATE -> MultipartMessageDetailTemplateView(parent.context)
            VOICE -> MultipartMessageDetailVoiceView(parent.context)
            REFERENCE_VOICE -> MultipartMessageDetailReferenceVoiceView(parent.context)
            else -> MultipartMessageDetailTextView(parent.context)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BaseViewHolder(view)
    }

    /**
     * The cast is unchecked: each view built above must be a
     * MultipartMessageDetailBasicCarrierView or binding throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun convert(helper: BaseViewHolder, item: ChatPostMessage) {
        (helper.itemView as MultipartMessageDetailBasicCarrierView<ChatPostMessage, *>).refreshUI(item)
    }

    companion object {
        /**
         * TEXT, 0, is the fallback type for both methods above.
         */
        private const val TEXT = 0
        private const val UNDO = 1
        private const val MULTIPART = 2
        private const val TEMPLATE = 3
        private const val VOICE = 4
        private const val REFERENCE_VOICE = 5
    }
}
