/*
 * Shows a favorited reply whose quoted message is a plain file. The base class inflates the layout
 * and sets the reply text, FileChatViewRefreshUIPresenter fills the name, size and cover through
 * the IFileChatView accessors, and tapping the file row opens the file. Unlike the annotated
 * variant, this view has no comment view. refreshUI records the message that the tap handler later
 * opens.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ChatMessageHelper
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceFileDetailView(context: Context) : FavoriteReferenceDetailBasicView<FileTransferChatMessage>(context), IFileChatView {

    lateinit var message: FileTransferChatMessage

    init {
        presenter = FileChatViewRefreshUIPresenter(this)
        // The base constructor has already inflated the layout by now, so the file row exists. Its
        // handler reads the lateinit message and needs refreshUI to have run first.
        findViewById<LinearLayout>(R.id.llFileContent)
            .setOnClickListener {
                showFile(message)
            }

    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_file_detail, this)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById<TextView>(R.id.tvTitle)
    }

    override fun titleView(): TextView {
        return findViewById<TextView>(R.id.tvName)
    }

    override fun sizeView(): TextView {
        // Keeps the IFileChatView default size lookup, which an explicit super qualifier selects.
        return super<IFileChatView>.sizeView()
    }

    override fun coverView(): ImageView {
        return findViewById<ImageView>(R.id.ivCover)
    }

    override fun refreshUI(message: FileTransferChatMessage) {
        this.message = message
        super.refreshUI(message)
    }

    private fun showFile(fileTransferChatMessage: FileTransferChatMessage) {
        // A GIF or static image goes to the image viewer with no image list, and other files go to
        // the status dialog.
        if (fileTransferChatMessage.isGifType || fileTransferChatMessage.isStaticImgType) {
            ImageSwitchInChatActivity.showImageSwitchView(context, fileTransferChatMessage, null)

        } else {
            showFileStatusFragment(fileTransferChatMessage)
        }
    }

    private fun showFileStatusFragment(fileTransferChatMessage: FileTransferChatMessage) {
        val activity = context
        // A context that is not a FragmentActivity has no support fragment manager, so nothing is
        // shown.
        if (activity is FragmentActivity) {
            val fileStatusFragment = FileStatusFragment()
            fileStatusFragment.initBundle(ChatMessageHelper.getChatUser(fileTransferChatMessage).mUserId, fileTransferChatMessage, null)
            fileStatusFragment.show(activity.supportFragmentManager, "FILE_DIALOG")
        }
    }
}
