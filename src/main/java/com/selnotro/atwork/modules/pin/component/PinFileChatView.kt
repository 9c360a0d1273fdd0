/*
 * Shows a pinned file message as a file row and opens it through PinHelper on tap. The
 * one-argument constructor inflates the row and wires the listener. setData stores the message the
 * listener later reads and refreshes the row with its status text hidden.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinFileChatView : RelativeLayout {
    private var fileItemView: ChatFileItemView? = null
    private var message: FileTransferChatMessage? = null
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    /**
     * Stores the context only; the file row and its listener come just from the one-argument
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_file_chat, this)
        fileItemView = view.findViewById(R.id.chat_file_line)
    }

    private fun registerListener() {
        fileItemView?.setOnClickListener {
            // The tap needs a bound message and a FragmentActivity context, because the helper
            // takes that activity's support fragment manager; otherwise it is ignored.
            if (message == null || context !is FragmentActivity) {
                return@setOnClickListener
            }
            val id = message!!.deliveryId

            PinHelper.handlePinFileShow(id, message!!, (context as FragmentActivity).supportFragmentManager)
        }
    }

    fun setData(message: FileTransferChatMessage) {
        this.message = message
        fileItemView?.refreshFileItem(message)
        // Hidden after refreshFileItem so that the refresh cannot leave the status text visible.
        fileItemView?.tvFileStatus?.isVisible = false
    }
}
