/*
 * Shows a favourited reference to a short video message as a cover image with reply and author
 * fields. Unlike the other detail views, its presenter is built with the context as well as this
 * view. The click target is the cover returned by coverView rather than a content view. A tap
 * hands the stored message to the same image switching screen used for pictures.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.szient.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMicroVideoChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MicroVideoChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

class FavoriteReferenceMicroVideoDetailView(context: Context) : FavoriteReferenceDetailBasicView<MicroVideoChatMessage>(context), IMicroVideoChatView {
    init {
        presenter = MicroVideoChatViewRefreshUIPresenter(context, this)

        coverView().setOnClickListener {
            ImageSwitchInChatActivity.showImageSwitchView(context, message, null)
        }
    }


    /**
     * Filled by refreshUI before super.refreshUI runs, and read only by the cover click handler.
     */
    lateinit var message: MicroVideoChatMessage



    override fun findViews(context: Context) {
        // R in this file is com.velbevan.szient.R; the view ids below come from
        // com.selnotro.atwork.R instead.
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_micro_video_detail, this)
    }

    override fun coverView(): ImageView {
        return findViewById(com.selnotro.atwork.R.id.ivVideoCover)
    }

    override fun replyView(): TextView {
        return findViewById(com.selnotro.atwork.R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(com.selnotro.atwork.R.id.tvTitle)
    }

    override fun refreshUI(message: MicroVideoChatMessage) {
        this.message = message
        super.refreshUI(message)
    }

}
