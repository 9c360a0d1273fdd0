/*
 * Item view for a favorited reference that quotes plain text. It pairs a
 * TextChatViewRefreshUIPresenter with accessors for the content, author and reply text views in
 * its own layout.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter

class FavoriteReferenceTextItemView(context: Context) : FavoriteReferenceBasicItemView(context), ITextChatView {

    init {
        this.chatViewRefreshUIPresenter = TextChatViewRefreshUIPresenter(this)
    }

    override fun findOtherView(parentView: View) {

    }

    override fun registerListener() {

    }

    /**
     * The layout comes from the szient R class while the ids below are read from the atwork R
     * class, so both must stay in step with this layout file.
     */
    override fun getFavoriteLayout(): Int = com.velbevan.szient.R.layout.item_favorite_reference_text


    override fun contentView(): TextView {
        return findViewById(R.id.tvContent)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }


    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

}
