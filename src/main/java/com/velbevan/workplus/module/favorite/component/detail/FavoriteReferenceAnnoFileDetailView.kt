/*
 * Shows a favorited reply whose quoted message is an annotated file. The base class inflates the
 * layout and sets the reply text, AnnoFileChatViewRefreshUIPresenter fills the name, cover and
 * comment through the IAnnoFileChatView accessors, and tapping the file row opens the file. The
 * init block runs after the base constructor has inflated the layout, so the file row can be
 * looked up there. refreshUI must store the message before the row is tapped, because the click
 * handler reads it.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ChatMessageHelper
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceAnnoFileDetailView(context: Context) : FavoriteReferenceDetailBasicView<FileTransferChatMessage>(context), IAnnoFileChatView {

    lateinit var message: FileTransferChatMessage

    init {
        presenter = AnnoFileChatViewRefreshUIPresenter(this)
        findViewById<LinearLayout>(R.id.llFileContent)
            .setOnClickListener {
                showFile(message)
            }

    }

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_anno_file_detail, this)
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
        // Uses the interface's default sizeView, which the super<IAnnoFileChatView> qualifier
        // selects explicitly.
        return super<IAnnoFileChatView>.sizeView()
    }

    override fun coverView(): ImageView {
        return findViewById<ImageView>(R.id.ivCover)
    }

    override fun commentView(): TextView {
        return findViewById<TextView>(R.id.tvComment)
    }

    override fun refreshUI(message: FileTransferChatMessage) {
        this.message = message
        super.refreshUI(message)
    }

    private fun showFile(fileTransferChatMessage: FileTransferChatMessage) {
        // GIFs and static images open in the image viewer, and any other file type opens the file
        // status dialog.
        if (fileTransferChatMessage.isGifType || fileTransferChatMessage.isStaticImgType) {
            ImageSwitchInChatActivity.showImageSwitchView(context, fileTransferChatMessage, null)

        } else {
            showFileStatusFragment(fileTransferChatMessage)
        }
    }

    private fun showFileStatusFragment(fileTransferChatMessage: FileTransferChatMessage) {
        val activity = context
        // If the context is not a FragmentActivity, there is no fragment manager to show the
        // dialog, so the tap does nothing.
        if (activity is FragmentActivity) {
            val fileStatusFragment = FileStatusFragment()
            // The dialog is keyed to the chat user's id resolved from the message and is shown
            // under the "FILE_DIALOG" tag.
            fileStatusFragment.initBundle(ChatMessageHelper.getChatUser(fileTransferChatMessage).mUserId, fileTransferChatMessage, null)
            fileStatusFragment.show(activity.supportFragmentManager, "FILE_DIALOG")
        }
    }
}
