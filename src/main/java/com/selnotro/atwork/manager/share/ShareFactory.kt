package com.selnotro.atwork.manager.share

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper
import com.selnotro.atwork.utils.ImageCacheHelper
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

        /** WeChat takes a card's thumbnail of at most 64 KB */
        private const val THUMB_SIZE = 150
    }

    /** Loads the article's cover (mCoverUrl) as the card's thumbnail, then shares; a card without a cover, or whose cover fails to load, goes without one. */
    fun shareMessage(articleItem: ArticleItem) {
        val coverUrl = ArticleItemHelper.getCoverUrl(articleItem)
        if (TextUtils.isEmpty(coverUrl)) {
            send(articleItem, null)
            return
        }
        ImageCacheHelper.loadImageByUrl(coverUrl, object : ImageCacheHelper.ImageLoadedListener {
            override fun onImageLoadedComplete(bitmap: Bitmap) {
                send(articleItem, Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, (THUMB_SIZE * bitmap.height / bitmap.width).coerceAtLeast(1), true))
            }

            override fun onImageLoadedFail() {
                send(articleItem, null)
            }
        })
    }

    /** false when WeChat did not take the share (e.g. it is not installed) */
    private fun send(articleItem: ArticleItem, thumb: Bitmap?): Boolean {
        val message = WXMediaMessage(WXWebpageObject(articleItem.url))
        message.title = articleItem.title
        message.description = articleItem.summary
        thumb?.let { message.setThumbImage(it) }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = if (ExternalShareType.ShareType.WXTimeLine == shareType) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return WXAPIFactory.createWXAPI(activity, AtworkConfig.WX_APP_ID).sendReq(req)
    }
}
