/*
 * Shows a favorited reply that quotes a multipart message. The init block installs the multipart
 * refresh presenter, and the shared reference base class passes it the quoted message. This class
 * maps the presenter's title and description onto the tvMultipartTitle and tvMultipartContent
 * views. The author and reply views are kept separate, on tvTitle and tvReply.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceMultipartItemView(context: Context) : FavoriteReferenceBasicItemView(context), IMultipartChatView {

    init {
        // Set in init so it exists before the quoted message reaches handlePresenter.
        chatViewRefreshUIPresenter = MultipartChatViewRefreshUIPresenter(this)
    }
    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_multipart
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View) {

    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }

    /**
     * Uses tvMultipartTitle for the multipart title, because tvTitle is already taken by the
     * author name.
     */
    override fun titleView(): TextView {
        return findViewById(R.id.tvMultipartTitle)
    }

    override fun descView(): TextView {
        // Looked up as an EmojiconTextView, the same view type the reply uses, and returned as a
        // TextView.
        return findViewById<EmojiconTextView>(R.id.tvMultipartContent)
    }
}
