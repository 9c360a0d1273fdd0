/*
 * Shows a quoted text message inside a favorite's detail screen. TextChatViewRefreshUIPresenter
 * fills the views through the ITextChatView contract, and this class only inflates its layout and
 * returns the content, reply and author text views by id. Unlike the sticker and voice views, it
 * keeps no message and sets no click handler.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ITextChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.TextChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

class FavoriteReferenceTextDetailView  @JvmOverloads constructor(context: Context) : FavoriteReferenceDetailBasicView<ChatPostMessage>(context), ITextChatView {

    init {
        this.presenter = TextChatViewRefreshUIPresenter(this)
    }


    /**
     * Looked up on each call rather than cached, so it only works once findViews has inflated the
     * layout.
     */
    override fun contentView(): TextView = findViewById(R.id.tvContent)

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_text_detail, this)
    }

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)
    override fun getReferencingAuthorView(): TextView = findViewById(R.id.tvTitle)
}
