/*
 * Shows a favorited reply that quotes an image message. The init block installs the image refresh
 * presenter, and the shared reference base class feeds it the quoted message. This class supplies
 * the layout, the content image view, and the author and reply views.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceImageItemView(context: Context) : FavoriteReferenceBasicItemView(context), IImageChatView {

    init {
        // Created in init so it exists before the base class calls handlePresenter.
        chatViewRefreshUIPresenter = ImageChatViewRefreshUIPresenter(this)

    }

    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_image
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View) {

    }

    override fun contentView(): ImageView {
        // The image view the presenter draws the quoted image into.
        return findViewById(R.id.ivContent)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }
}
