/*
 * Renders a template message inside a multipart message detail as one line of text. It reuses the
 * plain text item layout and writes a fixed prefix followed by the message title into its text
 * view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.template

import android.content.Context
import android.view.LayoutInflater
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView
import com.rockerhieu.emojicon.EmojiconTextView

class MultipartMessageDetailTemplateContentView(context: Context) : MultipartMessageDetailBasicContentView<TemplateMessage>(context) {
    override fun findViews(context: Context) {
        // Passing this as root attaches the layout to this view, so the later findViewById in
        // refreshUI finds tvTextMessage in it.
        LayoutInflater.from(context).inflate(R.layout.item_multipart_message_detail_text, this)
    }

    override fun refreshUI(message: TemplateMessage) {
        findViewById<EmojiconTextView>(R.id.tvTextMessage).run {
            // The prefix is always prepended; a title of "Weekly" shows as "[模板消息]Weekly".
            text = "[模板消息]" + message.title
        }
    }
}
