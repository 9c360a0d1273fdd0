/*
 * Fills a share-link view from a shared article: a title, a summary line, and a cover image loaded
 * from the cover URL.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.utils.ImageCacheHelper

class ShareLinkChatViewRefreshUIPresenter(private val shareLinkChatView: IShareLinkChatView) : IChatViewRefreshUIPresenter<ShareChatMessage>(shareLinkChatView) {

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {
        val article = chatPostMessage.content
        shareLinkChatView.titleView().text = article.title
        // Only a null summary falls back to the article's URL; an empty summary stays empty.
        shareLinkChatView.summaryView().text = article.summary ?: article.url
        ImageCacheHelper.displayImage(article.mCoverUrl, shareLinkChatView.coverView(), null)
    }
}
