package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity

/**
 * Template messages carry text and action urls with "{{key}}" (or "{{key.DATA}}") marks that their data list fills.
 */
object TemplateHelper {

    /**
     * The text with each "{{key}}" or "{{key.DATA}}" of the data list replaced by its value.
     */
    @JvmStatic
    fun fillData(text: String?, templateDataList: List<TemplateMessage.TemplateData>?): String {
        var filled = text ?: return ""
        templateDataList?.forEach { filled = filled.replace("{{${it.key}.DATA}}", it.value ?: "").replace("{{${it.key}}}", it.value ?: "") }
        return filled
    }

    @JvmStatic
    fun getActionUrl(url: String, templateDataList: List<TemplateMessage.TemplateData>?): String = fillData(url, templateDataList)

    /**
     * Opens the action's page, its url filled from the message's data.
     */
    @JvmStatic
    fun routeWebview(context: Context, url: String, templateDataList: List<TemplateMessage.TemplateData>?, session: Session) {
        val action = WebViewControlAction.newAction().setUrl(getActionUrl(url, templateDataList)).setTitle(session.name)
        context.startActivity(WebViewActivity.getIntent(context, action))
    }
}
