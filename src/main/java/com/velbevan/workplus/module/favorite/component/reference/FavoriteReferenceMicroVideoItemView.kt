/*
 * Shows a favorited reply that quotes a short-video message. The init block installs the
 * micro-video refresh presenter, which gets the quoted message from the shared reference base
 * class. This class supplies the layout, the video cover view, and the author and reply views.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceMicroVideoItemView(context: Context) : FavoriteReferenceBasicItemView(context), IMicroVideoChatView {

    init {
        // This presenter takes the context along with the view. It is created in init, before any
        // message is handed over.
        chatViewRefreshUIPresenter = MicroVideoChatViewRefreshUIPresenter(context, this)

    }
    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_micro_video
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View) {

    }

    override fun coverView(): ImageView {
        // Uses the ivVideoCover id rather than the ivCover id used by the file and location items.
        return findViewById(R.id.ivVideoCover)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }
}
