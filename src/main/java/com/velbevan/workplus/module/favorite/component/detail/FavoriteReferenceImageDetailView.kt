/*
 * Shows a favourited reference to a still-image message, like the GIF variant but without a GIF
 * tag view. findViews inflates the layout, the image presenter built in init draws through this
 * view, and refreshUI records the message before passing it to the base class.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

class FavoriteReferenceImageDetailView(context: Context) : FavoriteReferenceDetailBasicView<ImageChatMessage>(context), IImageChatView {
    init {
        presenter = ImageChatViewRefreshUIPresenter(this)


        contentView().setOnClickListener {
            // Reads the lateinit message field, so it fails if tapped before refreshUI has set it.
            ImageSwitchInChatActivity.showImageSwitchView(context, message, null)
        }
    }

    lateinit var message: ImageChatMessage


    override fun contentView(): ImageView {
        return findViewById(R.id.ivContent)
    }


    override fun findViews(context: Context) {
        // The layout id comes from com.velbevan.szient.R, while the child ids looked up below come
        // from com.selnotro.atwork.R.
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_image_detail, this)
    }


    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun refreshUI(message: ImageChatMessage) {
        this.message = message
        super.refreshUI(message)
    }

}
