/*
 * Shows a favorited reply that quotes an anno-file message. The init block installs a file-style
 * refresh presenter. That presenter receives the quoted message from the shared reference base
 * class. This class supplies the layout and the views the presenter and the base class write into.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceAnnoFileItemView(context: Context) : FavoriteReferenceBasicItemView(context), IAnnoFileChatView {

    init {
        // Assigned in init so the presenter exists before the base class hands the quoted message
        // to handlePresenter.
        chatViewRefreshUIPresenter = AnnoFileChatViewRefreshUIPresenter(this)
    }
    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_anno_file
    }

    /**
     * Left empty: this item registers no listeners of its own.
     */
    override fun registerListener() {

    }

    override fun sizeView(): TextView {
        // The super<IAnnoFileChatView> qualifier uses that interface's default sizeView instead of
        // defining a lookup here.
        return super<IAnnoFileChatView>.sizeView()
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
        // Looked up as the emojicon library's EmojiconTextView and returned under its TextView
        // type.
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }

    override fun commentView(): TextView {
        return findViewById(R.id.tvComment)
    }
}
