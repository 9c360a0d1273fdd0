/*
 * Builds a quoted-reply body for the merged-message list. findViews inflates the reference layout,
 * then the voice content layout into that layout's fl_referenced_content frame. refreshUI writes
 * the reply text, and only when the quoted message is a voice message hands it to the voice
 * presenter, which updates this view as an IVoiceChatView.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.reference

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView

/**
 * A reply quoting a voice, among merged messages: the reply, and the voice the presenter shows.
 */
class MultipartMessageDetailReferenceVoiceContentView(context: Context) : MultipartMessageDetailBasicContentView<ReferenceMessage>(context), IVoiceChatView {

    /**
     * This initialiser runs after the base init has called findViews, so both inflated layouts
     * already exist when the presenter is built.
     */
    val presenter = VoiceChatViewRefreshUIPresenter(context, this)

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.chat_content_reference, this)
        // Must follow the first inflation, because its parent frame is found inside the reference
        // layout just inflated.
        LayoutInflater.from(context).inflate(R.layout.chat_content_voice, findViewById(R.id.fl_referenced_content))
    }

    override fun refreshUI(message: ReferenceMessage) {
        // When the quoted message is not a voice message, or is null, only the reply text changes
        // and the quoted frame keeps whatever it showed before.
        findViewById<TextView>(R.id.tv_reply).text = message.reply
        (message.referencingMessage as? VoiceChatMessage)?.let { presenter.refreshItemView(it) }
    }
}
