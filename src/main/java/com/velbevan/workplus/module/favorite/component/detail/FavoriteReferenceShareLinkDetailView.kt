/*
 * Shows a favourited reference to a shared link as a title, summary and cover image inside a link
 * block, drawn by the share-link presenter that init creates with this view. refreshUI stores the
 * message and then defers to the base class. A tap anywhere on the link block passes that stored
 * message and the view's context to ShareMsgHelper.jumpLinkShare.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper

class FavoriteReferenceShareLinkDetailView(context: Context) : FavoriteReferenceDetailBasicView<ShareChatMessage>(context), IShareLinkChatView {
    init {
        presenter = ShareLinkChatViewRefreshUIPresenter(this)

        findViewById<LinearLayout>(R.id.llLinkContentRoot).setOnClickListener {
            // Uses the message from the latest refreshUI; a tap before the first refreshUI throws
            // because the field is lateinit.
            ShareMsgHelper.jumpLinkShare(context, message)
        }
    }


    lateinit var message: ShareChatMessage


    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_share_link_detail, this)
    }

    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun titleView(): TextView {
        return findViewById(R.id.tvLinkTitle)
    }

    override fun coverView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    override fun summaryView(): TextView {
        return findViewById(R.id.tvLinkSummary)
    }


    override fun refreshUI(message: ShareChatMessage) {
        this.message = message
        super.refreshUI(message)
    }
}
