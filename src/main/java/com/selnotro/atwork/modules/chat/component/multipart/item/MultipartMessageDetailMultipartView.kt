/*
 * Carrier row that shows a MultipartChatMessage in the detail list; this subclass only supplies
 * the content view for the generic carrier base.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailMultipartContentView

class MultipartMessageDetailMultipartView(context: Context): MultipartMessageDetailBasicCarrierView<MultipartChatMessage, MultipartMessageDetailMultipartContentView>(context) {
    /**
     * Called by the carrier base to build its content; each call creates a new instance using this
     * view's context.
     */
    override fun newContentView(): MultipartMessageDetailMultipartContentView {
        return MultipartMessageDetailMultipartContentView(context)
    }
}
