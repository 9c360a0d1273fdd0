/*
 * Shows a favorited reply whose quoted message is an annotated image set. The base class inflates
 * the layout and writes the reply, AnnoImageChatViewRefreshUIPresenter fills the image grid and
 * the comment, and tapping an image opens the image viewer. refreshUI keeps the message so that
 * the tap handler can index into it.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.szient.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceAnnoImageDetailView(context: Context) : FavoriteReferenceDetailBasicView<AnnoImageChatMessage>(context), IAnnoImageChatView {

    lateinit var message: AnnoImageChatMessage

    init {
        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
        (presenter as AnnoImageChatViewRefreshUIPresenter).adapter.setOnItemClickListener { adapter, view, i ->
            val imageMessages = message.imageContentInfoMessages
            val imageChatMessage = imageMessages[i] as ImageChatMessage
            // The tapped index picks the image, and the full list goes along so that the viewer
            // can page through it. For example, tapping position 2 opens the third image of the
            // message.
            ImageSwitchInChatActivity.showImageSwitchView(context, imageChatMessage, imageMessages as List<ChatPostMessage>, null)
        }
    }


    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_anno_image_detail, this)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(com.selnotro.atwork.R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(com.selnotro.atwork.R.id.tvTitle)
    }

    override fun refreshUI(message: AnnoImageChatMessage) {
        this.message = message
        super.refreshUI(message)
    }


    /**
     * This layout has no combined comment-and-status view, so null is returned.
     */
    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }

    override fun mediaContentView(): RecyclerView {
        return findViewById(com.selnotro.atwork.R.id.rvImageContent)
    }

    override fun commentView(): TextView {
        return findViewById(com.selnotro.atwork.R.id.tvComment)
    }


}
