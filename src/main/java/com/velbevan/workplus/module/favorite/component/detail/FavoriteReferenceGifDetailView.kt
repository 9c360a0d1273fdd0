/*
 * Shows a favourited reference to a GIF image message. findViews inflates the layout, the
 * accessors hand its widgets to the GIF presenter built in init, and refreshUI stores the message
 * before passing it to the base class. Tapping the content view opens the stored message in the
 * image switching screen, so refreshUI must have run before any tap.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

class FavoriteReferenceGifDetailView(context: Context) : FavoriteReferenceDetailBasicView<ImageChatMessage>(context), IGifChatView {
    init {
        presenter = GifChatViewRefreshUIPresenter(this)


        contentView().setOnClickListener {
            ImageSwitchInChatActivity.showImageSwitchView(context, message, null)
        }
    }


    /**
     * Set only by refreshUI; because it is lateinit, a tap before the first refreshUI throws.
     */
    lateinit var message: ImageChatMessage


    override fun contentView(): ImageView {
        return findViewById(R.id.givContent)
    }

    override fun gifTagView(): ImageView {
        return findViewById(R.id.ivTagGif)
    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_gif_detail, this)
    }


    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun refreshUI(message: ImageChatMessage) {
        // Stored before super.refreshUI, so the click handler and the drawn content refer to the
        // same message.
        this.message = message
        super.refreshUI(message)
    }

}
