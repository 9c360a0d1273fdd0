/*
 * Shows a quoted sticker message inside a favorite's detail screen.
 * StickerChatViewRefreshUIPresenter drives the display through the IStickerChatView views that
 * this class looks up by id. refreshUI stores the message before handing it to the superclass, and
 * a tap on the image opens StickerViewActivity for that stored message.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter
import com.selnotro.atwork.support.AtworkBaseActivity
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceStickerDetailView @JvmOverloads constructor(context: Context) : FavoriteReferenceDetailBasicView<StickerChatMessage>(context), IStickerChatView {

    init {
        this.presenter = StickerChatViewRefreshUIPresenter(this)
        // The click reads the lateinit message, so a tap before refreshUI has set it throws
        // UninitializedPropertyAccessException.
        contentView().setOnClickListener {
            val intent = StickerViewActivity.getIntent(context, message)

            // An AtworkBaseActivity context uses its two-argument startActivity overload; any
            // other context falls back to the platform call.
            if (context is AtworkBaseActivity) {
                context.startActivity(intent, false)
            } else {
                context.startActivity(intent)
            }
        }
    }


    override fun contentView(): ImageView = findViewById(R.id.ivContent)

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_sticker_detail, this)
    }

    /**
     * Set only in refreshUI; the click listener depends on it.
     */
    lateinit var message : StickerChatMessage

    override fun refreshUI(message: StickerChatMessage) {
        this.message = message
        super.refreshUI(message)
    }
    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)
    override fun getReferencingAuthorView(): TextView = findViewById(R.id.tvTitle)
}
