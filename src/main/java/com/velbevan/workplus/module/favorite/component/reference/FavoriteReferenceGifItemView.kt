/*
 * Shows a favorited reply that quotes a GIF message. The init block installs the GIF refresh
 * presenter, which gets the quoted message through the shared reference base class. This class
 * maps that presenter's content and GIF-tag image views, plus the author and reply views, onto its
 * own layout.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView
import pl.droidsonroids.gif.GifImageView

class FavoriteReferenceGifItemView(context: Context) : FavoriteReferenceBasicItemView(context), IGifChatView {

    init {
        // Set in init so it exists before handlePresenter forwards the quoted message.
        chatViewRefreshUIPresenter = GifChatViewRefreshUIPresenter(this)
    }

    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_gif
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View) {

    }

    override fun contentView(): ImageView {
        // The view is a GifImageView from the android-gif-drawable library, returned under the
        // plain ImageView type the presenter interface asks for.
        return findViewById<GifImageView>(R.id.givContent)
    }

    override fun gifTagView(): ImageView {
        // The small GIF badge image that the presenter interface asks for.
        return findViewById(R.id.ivTagGif)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }
}
