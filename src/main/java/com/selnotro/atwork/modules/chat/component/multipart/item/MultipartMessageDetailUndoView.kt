/*
 * Carrier row typed on plain ChatPostMessage, so any message type can be shown with the undo
 * content view that newContentView supplies.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailUndoContentView

class MultipartMessageDetailUndoView(context: Context) : MultipartMessageDetailBasicCarrierView<ChatPostMessage, MultipartMessageDetailUndoContentView>(context) {
    /**
     * Returns a new content view whenever the base asks; this class keeps no state of its own.
     */
    override fun newContentView(): MultipartMessageDetailUndoContentView {
        return MultipartMessageDetailUndoContentView(context)
    }

}
