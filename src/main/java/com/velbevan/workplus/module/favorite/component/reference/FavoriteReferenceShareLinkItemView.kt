/*
 * Shows a favorited reference whose quoted message is a shared link. It inflates its own layout
 * and hands itself to a ShareLinkChatViewRefreshUIPresenter. That presenter reaches the cover,
 * link title, summary, author and reply widgets through the accessors below.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter

class FavoriteReferenceShareLinkItemView(context: Context): FavoriteReferenceBasicItemView(context), IShareLinkChatView {

    init {
        // The presenter is assigned in init, so it exists before any refresh call. Each accessor
        // below looks its view up with findViewById on every call rather than caching it.
        this.chatViewRefreshUIPresenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View) {

    }

    override fun registerListener() {

    }

    override fun getFavoriteLayout(): Int = com.velbevan.szient.R.layout.item_favorite_reference_share_link

    override fun coverView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    override fun titleView(): TextView {
        return findViewById(R.id.tvLinkTitle)
    }

    /**
     * Returns the view with id tvTitle, not tvLinkTitle; titleView() is the accessor bound to
     * tvLinkTitle.
     */
    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }


    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun summaryView(): TextView {
        return findViewById(R.id.tvLinkSummary)
    }

}
