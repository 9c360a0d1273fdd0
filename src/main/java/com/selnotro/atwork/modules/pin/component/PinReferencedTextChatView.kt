/*
 * Renders a pinned reference to a text-like chat message with the author name, the quoted content
 * and the reply text. Unlike the other pin views, it has a single Context constructor and sets
 * itself up in init, so every instance is inflated and bound. TextChatViewRefreshUIPresenter
 * writes the quoted content into the TextView from contentView, and setData drives it together
 * with PinHelper, which fills in the author name.
 */
package com.selnotro.atwork.modules.pin.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.pin.util.PinHelper

/**
 * Lint expects the XML-inflation constructors on a View subclass. This annotation silences that
 * check, since only construction from code is provided.
 */
@SuppressLint("ViewConstructor")
class PinReferencedTextChatView(context: Context) : RelativeLayout(context), ITextChatView {

    private lateinit var chatViewRefreshUIPresenter: TextChatViewRefreshUIPresenter

    private lateinit var llSomeStatusInfoWrapperParent: LinearLayout

    private lateinit var tvAuthorName: TextView
    private lateinit var tvContent: TextView

    private lateinit var tvReply: TextView
    private lateinit var flReplay: FrameLayout

    private var message: ReferenceMessage? = null

    /**
     * Runs after the property initializers and assigns every lateinit view field before any method
     * can read it.
     */
    init {
        findView()
        registerListener()
    }


    private fun findView() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: View = inflater.inflate(R.layout.view_pin_referenced_text_chat, this)

        tvAuthorName = itemView.findViewById(R.id.tv_title)
        tvContent = itemView.findViewById(R.id.tv_content)
        flReplay = itemView.findViewById(R.id.fl_reply)
        tvReply = itemView.findViewById(R.id.tv_reply)

        llSomeStatusInfoWrapperParent = itemView.findViewById(R.id.ll_some_status_info_wrapper_parent)

        chatViewRefreshUIPresenter = TextChatViewRefreshUIPresenter(this)

    }

    private fun registerListener() {

    }

    override fun contentView(): TextView {
        return tvContent
    }


    /**
     * Accepts any ChatPostMessage as the referenced message. A different type makes the cast throw
     * before the reply or the author name is set.
     */
    fun setData(message: ReferenceMessage) {
        this.message = message
        // A quoted text shows its text, a quoted quote its title.
        chatViewRefreshUIPresenter.refreshItemView(this.message?.referencingMessage as ChatPostMessage)
        tvReply.text = message.reply
        PinHelper.setAuthorNameView(tvAuthorName, message)
    }
}
