package com.selnotro.atwork.manager.share

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares an article as a link card to WeChat, to a chat or to the moments as the share type says.
 */
class ShareFactory private constructor(private val activity: Activity, private val shareType: ExternalShareType.ShareType) {

    companion object {
        @JvmStatic
        fun factory(activity: Activity, shareType: ExternalShareType.ShareType) = ShareFactory(activity, shareType)
    }

    /** false when WeChat did not take the share (e.g. it is not installed) */
    fun shareMessage(articleItem: ArticleItem): Boolean {
        val message = WXMediaMessage(WXWebpageObject(articleItem.url))
        message.title = articleItem.title
        message.description = articleItem.summary
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (ExternalShareType.ShareType.WXTimeLine == shareType) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return WXAPIFactory.createWXAPI(activity, AtworkConfig.WX_APP_ID).sendReq(req)
    }
}
