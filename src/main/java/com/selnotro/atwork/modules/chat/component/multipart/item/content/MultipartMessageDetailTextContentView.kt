/*
 * Inflates the shared text item layout into this frame when the base init calls findViews.
 * refreshUI then writes one string into the layout's text view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage

/**
 * A message among merged messages by its text, or its title when it has none.
 */
open class MultipartMessageDetailTextContentView(context: Context) : MultipartMessageDetailBasicContentView<ChatPostMessage>(context) {

    /**
     * A getter rather than a stored field, so it finds the view whenever it is read, including
     * inside the base init; the voice entry's anonymous subclass writes through it too.
     */
    val tvMessageVoice: TextView
        get() = findViewById(R.id.tvTextMessage)

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_multipart_message_detail_text, this)
    }

    override fun refreshUI(message: ChatPostMessage) {
        // A TextChatMessage shows its text; any other message, or a text message whose text is
        // null, falls back to sessionShowTitle.
        tvMessageVoice.text = (message as? TextChatMessage)?.text ?: message.sessionShowTitle
    }
}
