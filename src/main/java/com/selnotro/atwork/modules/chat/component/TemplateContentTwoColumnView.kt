package com.selnotro.atwork.modules.chat.component

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage

/**
 * A template content line of texts side by side, as a label and its value.
 */
class TemplateContentTwoColumnView(context: Context) : BaseTemplateContentView(context) {

    fun setContent(templateContents: List<TemplateMessage.TemplateContent>, templateDataList: List<TemplateMessage.TemplateData>) {
        removeAllViews()
        templateContents.forEach { addContent(it, templateDataList) }
    }
}
