/*
 * Reuses the text item layout for a withdrawn message. On refreshUI it ignores the message content
 * and always shows the fixed undo_message string resource.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * An undone message among merged messages.
 */
class MultipartMessageDetailUndoContentView(context: Context) : MultipartMessageDetailBasicContentView<ChatPostMessage>(context) {

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_multipart_message_detail_text, this)
    }

    override fun refreshUI(message: ChatPostMessage) {
        findViewById<TextView>(R.id.tvTextMessage).setText(R.string.undo_message)
    }
}
