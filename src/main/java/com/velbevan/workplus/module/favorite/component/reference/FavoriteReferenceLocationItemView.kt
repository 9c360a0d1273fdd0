/*
 * Shows a favorited reply that quotes a location message. The init block installs the location
 * refresh presenter, which receives the quoted message from the shared reference base class. This
 * class provides the layout, the cover and description views the presenter fills, and the author
 * and reply views.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceLocationItemView(context: Context) : FavoriteReferenceBasicItemView(context), ILocationChatView {

    init {
        // Set in init so the presenter exists before handlePresenter passes it the quoted message.
        chatViewRefreshUIPresenter = LocationChatViewRefreshUIPresenter(this)
    }
    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_location
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View) {

    }

    /**
     * The cover image view from this item's layout, returned for the location presenter.
     */
    override fun coverView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    /**
     * The description text view from this item's layout, returned for the location presenter.
     */
    override fun descView(): TextView {
        return findViewById(R.id.tvDesc)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }
}
