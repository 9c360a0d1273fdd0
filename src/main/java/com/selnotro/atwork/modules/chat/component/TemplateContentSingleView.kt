/*
 * Holds one template content line. setContent clears the earlier column before adding its own, so
 * refreshing never stacks texts.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage

/**
 * A template content line of one text.
 */
class TemplateContentSingleView(context: Context) : BaseTemplateContentView(context) {

    fun setContent(templateContent: TemplateMessage.TemplateContent, templateDataList: List<TemplateMessage.TemplateData>) {
        removeAllViews()
        addContent(templateContent, templateDataList)
    }
}
