/*
 * Maps an invitation's fields onto a share-link style view, so the invite reuses that layout. The
 * organisation name takes the title slot and the inviter's name takes the summary slot. The logo
 * is looked up by media id rather than loaded by URL, as the share-link presenter does.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * Shows an organisation invitation: the organisation, who invites, and its logo.
 */
class OrgInviteChatViewRefreshUIPresenter(private val shareLinkChatView: IShareLinkChatView) : IChatViewRefreshUIPresenter<ShareChatMessage>(shareLinkChatView) {

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {
        val article = chatPostMessage.content
        shareLinkChatView.titleView().text = article.mOrgName
        shareLinkChatView.summaryView().text = article.mOrgInviterName
        ImageCacheHelper.displayImageByMediaId(article.mOrgAvatar, shareLinkChatView.coverView(), null)
    }
}
