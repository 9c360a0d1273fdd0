/*
 * Shows an annotated file message in a pinned list, as a file item line with a comment below it.
 * The one-argument constructor inflates the layout and wires a click on the file item. setData has
 * to run before that click does anything, since it stores the message and fills both views. The
 * click shows the file through PinHelper, which needs the fragment manager of a FragmentActivity.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinAnnoFileChatView: RelativeLayout {

    private lateinit var mContext: Context

    private var fileItemView: ChatFileItemView? = null

    private var tvComment: TextView? = null

    private var message: AnnoFileTransferChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pinAnnoChatView: View = layoutInflater.inflate(R.layout.view_pin_anno_file_chat, this)
        fileItemView = pinAnnoChatView.findViewById(R.id.chat_file_line)
        tvComment = pinAnnoChatView.findViewById(R.id.tv_comment)
    }

    private fun registerListener(){
        fileItemView?.setOnClickListener {
            // Returns early while no message is bound, or when the context is not a
            // FragmentActivity and so cannot supply a fragment manager.
            if (message == null || context !is FragmentActivity) {
                return@setOnClickListener
            }

            // The message's deliveryId and the message itself, cast to its FileTransferChatMessage
            // base type, are handed to PinHelper.
            PinHelper.handlePinFileShow(message!!.deliveryId, message!! as FileTransferChatMessage, (context as FragmentActivity).supportFragmentManager,)
        }
    }

    fun setData(message: AnnoFileTransferChatMessage) {
        this.message = message
        fileItemView?.refreshFileItem(message as FileTransferChatMessage)
        // Hides the file status text after the refresh, so the pinned row shows no status.
        fileItemView?.tvFileStatus?.isVisible = false
        tvComment?.text = message.comment
    }

}
