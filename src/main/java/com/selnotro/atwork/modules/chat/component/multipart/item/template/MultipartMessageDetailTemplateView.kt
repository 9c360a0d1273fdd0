/*
 * Ties the multipart detail carrier view to template messages by supplying
 * MultipartMessageDetailTemplateContentView as its content view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.template

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.template.MultipartMessageDetailTemplateContentView

class MultipartMessageDetailTemplateView(context: Context) : MultipartMessageDetailBasicCarrierView<TemplateMessage, MultipartMessageDetailTemplateContentView>(context) {
    /**
     * Each call builds a new content view from this carrier's context; nothing is cached here.
     */
    override fun newContentView(): MultipartMessageDetailTemplateContentView {
        return MultipartMessageDetailTemplateContentView(context)
    }
}
