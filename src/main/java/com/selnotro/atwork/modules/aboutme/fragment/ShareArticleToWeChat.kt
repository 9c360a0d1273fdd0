/*
 * Builds an ArticleItem with fixed title and summary, linking to the domain setting's
 * getWorkPlusUrl, and sends it through a WXSession share view made from the fragment's activity.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import android.text.TextUtils

import com.selnotro.atwork.infrastructure.model.share.ExternalShareType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.manager.share.ShareFactory
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.base.BasicApplication

suspend fun SzientAboutMeFragment.shareArticleToWeChat(cover: Any?) {
    val shareView = ShareFactory.factory(mActivity, ExternalShareType.ShareType.WXSession)
    ArticleItem().apply {
        url = BasicApplication.getDomainSetting()?.getWorkPlusUrl()
        title = "分享一个整体式智慧企业服务平台"
        summary = "深圳市商事主体统一服务平台，点击查看"
        // A cover is used only when it is a non-empty String; any other value, including null,
        // leaves mCoverUrl untouched.
        if (cover is String && !TextUtils.isEmpty(cover)) {
            mCoverUrl = ImageCacheHelper.getMediaUrl(cover)
        }
        shareView.shareMessage(this)
    }

}
