/*
 * Content view that shows a multipart chat message as a title and a body text. findViews inflates
 * the layout into this view, after which the synthetic properties resolve tvMultipartTitle and
 * tvMultipartContent, and refreshUI writes the helper-built title and mContent into them.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.util.MultipartMsgHelper
import kotlinx.android.synthetic.main.item_multipart_message_detail_multipart.view.*

class MultipartMessageDetailMultipartContentView(context: Context): MultipartMessageDetailBasicContentView<MultipartChatMessage>(context), IMultipartChatView {

    override fun findViews(context: Context) {
        // Passing this as the root attaches the inflated children, so the synthetic lookups on
        // this view can find them.
        LayoutInflater.from(context).inflate(R.layout.item_multipart_message_detail_multipart, this)
    }

    override fun descView(): TextView {
        return tvMultipartContent
    }

    override fun titleView(): TextView {
        return tvMultipartTitle
    }

    // The ?. calls skip an assignment whenever a synthetic lookup returns null.
    override fun refreshUI(message: MultipartChatMessage) {
        MultipartMsgHelper.getTitle(message).let {
            tvMultipartTitle?.text = it

        }

        tvMultipartContent?.text = message.mContent
    }
}
