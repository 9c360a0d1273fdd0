package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import java.net.URLEncoder

/**
 * Opens a document shared from the document centre: the centre for the document and its folder,
 * the online editor for editing.
 */
class OpenDocHelper private constructor() {

    companion object {
        private val instant = OpenDocHelper()

        fun getInstant() = instant
    }

    fun checkDocInfo(activity: Activity, docChatMessage: DocChatMessage) = DocsCenterActivity.startActivity(activity)

    fun openDir(activity: Activity, docChatMessage: DocChatMessage) = DocsCenterActivity.startActivity(activity)

    /**
     * The domain's online editor on the document's path.
     */
    fun editOnline(activity: Activity, docChatMessage: DocChatMessage) {
        val baseUrl = DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL") ?: return
        val url = baseUrl + "?path=" + URLEncoder.encode(docChatMessage.namePath ?: docChatMessage.name, "UTF-8")
        activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(docChatMessage.name)))
    }
}
