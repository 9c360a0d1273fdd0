/*
 * Lays out template message content as a horizontal row. Subclasses clear the row and then call
 * addContent once per text. Each call appends one column whose text is the content string filled
 * in from the message's data list.
 */
package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.chat.util.TemplateHelper

/**
 * A line of a template message's content, its texts filled from the message's data.
 */
abstract class BaseTemplateContentView(context: Context) : LinearLayout(context) {

    protected fun addContent(templateContent: TemplateMessage.TemplateContent, templateDataList: List<TemplateMessage.TemplateData>) {
        val textView = TextView(context)
        textView.text = TemplateHelper.fillData(templateContent.content, templateDataList)
        textView.gravity = when (templateContent.align) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> Gravity.START
        }
        // Width 0 with weight 1 splits the row evenly, so two contents get half each and a single
        // content takes the whole row.
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
