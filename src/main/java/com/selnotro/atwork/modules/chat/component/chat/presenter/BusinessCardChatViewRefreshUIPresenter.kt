/*
 * Fills a quoted business card from a share message's content. The card's name, job title and
 * signature go in as text, a gender mark is shown or hidden, and the shared user's avatar is
 * looked up by user and domain ids.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IBusinessCardChatView
import com.selnotro.atwork.utils.AvatarHelper

class BusinessCardChatViewRefreshUIPresenter(private val businessCardChatView: IBusinessCardChatView) : IChatViewRefreshUIPresenter<ShareChatMessage>(businessCardChatView) {

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {
        val article = chatPostMessage.content
        businessCardChatView.titleView().text = article.businessCardName
        businessCardChatView.jobTitleView().text = article.mShareUserJobTitle
        businessCardChatView.signatureView().text = article.mShareUserSignature
        // A null or empty gender hides the mark with GONE, so it takes no space; any other value
        // shows it.
        businessCardChatView.genderView().visibility = if (article.mShareUserGender.isNullOrEmpty()) View.GONE else View.VISIBLE
        AvatarHelper.setUserAvatarById(businessCardChatView.coverView(), article.mShareUserId, article.mShareDomainId, true, true)
    }
}
