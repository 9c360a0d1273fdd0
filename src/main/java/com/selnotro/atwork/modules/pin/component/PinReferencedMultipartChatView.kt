/*
 * Shows a pinned reply that quotes a MultipartChatMessage, with author name, title, content and
 * reply text. A tap opens MultiPartDetailActivity. Only the Context constructor inflates the
 * layout, creates the refresh presenter and registers the click. The AttributeSet constructor only
 * stores the context. setData hands the quoted message to MultipartChatViewRefreshUIPresenter,
 * which fills the title and content through the titleView and descView overrides.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinReferencedMultipartChatView : RelativeLayout, IMultipartChatView {

    private var session: Session? = null
    private var message: ReferenceMessage? = null
    private lateinit var mTvAuthorName: TextView
    private lateinit var mTvContent: TextView
    private lateinit var mTvTitle: TextView
    private var mTvReply: TextView? = null
    /**
     * Kept separately from the inherited context and used for building the detail intent and
     * starting it.
     */
    private lateinit var mContext: Context

    private var mLlMultipartContent: LinearLayout? = null
    private var mChatViewRefreshUIPresenter: MultipartChatViewRefreshUIPresenter? = null

    constructor(context: Context) : super(context) {
        this.mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.view_pin_referenced_multipart_chat, this, true)
        // The tv_title id holds the author name, while the multipart title lives in
        // tv_multipart_title.
        mTvAuthorName = v.findViewById(R.id.tv_title)
        mTvTitle = v.findViewById(R.id.tv_multipart_title)
        mTvContent = v.findViewById(R.id.tv_multipart_content)
        mTvReply = v.findViewById(R.id.tv_reply)
        mLlMultipartContent = v.findViewById(R.id.ll_chat_content)

        // The presenter holds this view as its IMultipartChatView, so it must be created after the
        // text views it returns are found.
        mChatViewRefreshUIPresenter = MultipartChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        mLlMultipartContent?.setOnClickListener{
            // A click depends on setData having run first. Before that, message!! throws.
            val intent = MultiPartDetailActivity.getIntent(mContext, message!!.referencingMessage as MultipartChatMessage)
            mContext.startActivity(intent)
        }
    }

    fun setData(message: ReferenceMessage, session: Session) {
        this.message = message
        this.session = session
        // The cast throws ClassCastException if the quoted message is not multipart. The presenter
        // call is skipped when the presenter was never created.
        mChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as MultipartChatMessage)

        mTvReply?.text = message.reply
        // PinHelper fills the author line from the whole ReferenceMessage, not from the quoted
        // message.
        PinHelper.setAuthorNameView(mTvAuthorName, message)
    }

    /**
     * Called by the presenter to obtain the view it writes the multipart title into.
     */
    override fun titleView(): TextView {
        return mTvTitle
    }

    /**
     * Called by the presenter to obtain the view it writes the multipart content into.
     */
    override fun descView(): TextView {
        return mTvContent
    }

}
