/*
 * Shows a favorited reply that quotes a file message. The init block installs the file refresh
 * presenter, and the shared reference base class passes it the quoted message. This class provides
 * the layout and the cover, name, size, author and reply views.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceFileItemView(context: Context) : FavoriteReferenceBasicItemView(context), IFileChatView {

    init {
        // Set in init so it is ready before the base class calls handlePresenter.
        chatViewRefreshUIPresenter = FileChatViewRefreshUIPresenter(this)
    }
    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_file
    }

    override fun registerListener() {

    }

    override fun sizeView(): TextView {
        // The super<IFileChatView> qualifier uses the interface's default sizeView.
        return super<IFileChatView>.sizeView()
    }

    override fun findOtherView(parentView: View) {

    }

    override fun coverView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    override fun titleView(): TextView {
        return findViewById(R.id.tvName)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun replyView(): TextView {
        // Looked up as an EmojiconTextView and returned as a TextView.
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }
}
