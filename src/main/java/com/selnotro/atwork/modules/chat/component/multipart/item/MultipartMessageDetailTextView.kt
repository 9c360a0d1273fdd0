/*
 * Pairs the merged-message carrier with the text content view, so an entry shows its text, or its
 * session title when it is not a text message.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailTextContentView

class MultipartMessageDetailTextView(context: Context) : MultipartMessageDetailBasicCarrierView<ChatPostMessage, MultipartMessageDetailTextContentView>(context) {
    override fun newContentView() = MultipartMessageDetailTextContentView(context)
}
