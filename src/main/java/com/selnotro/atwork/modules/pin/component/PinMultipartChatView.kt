/*
 * Shows a pinned multipart chat message as a title and content preview, and opens its detail
 * screen when the content area is tapped. The constructor inflates the layout and wires the click.
 * setData later fills the text and keeps the message for that click.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MultipartMsgHelper

class PinMultipartChatView : RelativeLayout{

    /**
     * Nullable so that a tap before setData finds no message and does nothing.
     */
    private var message: MultipartChatMessage? = null
    private var session: Session? = null

    private lateinit var llMultipartContent: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView

    constructor(context: Context) : super(context) {
        findView()
        registerListener()
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_multipart_chat, this)
        llMultipartContent = view.findViewById(R.id.ll_chat_left_content)
        tvTitle = view.findViewById(R.id.tv_multipart_title)
        tvContent = view.findViewById(R.id.tv_multipart_content)
    }

    private fun registerListener() {
        llMultipartContent.setOnClickListener {
            // Inside apply, this is the non-null message, which is what the detail intent is built
            // from.
            message?.apply {
                val intent = MultiPartDetailActivity.getIntent(context, this)
                context.startActivity(intent)
            }

        }
    }

    fun setData(message: MultipartChatMessage, session: Session) {

        this.message = message
        this.session = session

        tvTitle.text = MultipartMsgHelper.getTitle(message)
        tvContent.text = message.mContent
    }
}
