/*
 * Item view for a favorited reference that quotes a sticker. It supplies its layout and the
 * content image, author and reply views to a StickerChatViewRefreshUIPresenter, which is given
 * this view at construction.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter

class FavoriteReferenceStickerItemView(context: Context): FavoriteReferenceBasicItemView(context), IStickerChatView {

    init {
        this.chatViewRefreshUIPresenter = StickerChatViewRefreshUIPresenter(this)
    }

    /**
     * Adds no extra views or listeners beyond what the base class sets up; the presenter works
     * only through the accessors below.
     */
    override fun findOtherView(parentView: View) {

    }

    override fun registerListener() {

    }

    override fun getFavoriteLayout(): Int = com.velbevan.szient.R.layout.item_favorite_reference_sticker


    override fun contentView(): ImageView {
        return findViewById(R.id.ivContent)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }


    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

}
