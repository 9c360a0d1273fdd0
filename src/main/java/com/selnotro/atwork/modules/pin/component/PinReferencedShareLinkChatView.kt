/*
 * Renders a pinned reference to a shared-link chat message: the author name, the quoted link's
 * cover, title and summary, and the reply text. A ShareLinkChatViewRefreshUIPresenter built over
 * this view fills the cover, title and summary by calling back into the three IShareLinkChatView
 * getters, so the views must be bound before the presenter is used. setData stores the
 * ReferenceMessage, and a later click on the content reads it to open the shared link.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinReferencedShareLinkChatView : RelativeLayout, IShareLinkChatView {

    private lateinit var mContext: Context
    private var mLlContent: LinearLayout? = null

    private var mTvAuthorName: TextView? = null
    private var mCoverView: ImageView? = null
    private var mTitleView: TextView? = null
    private var mSummaryView: TextView? = null
    private var mFlReply: FrameLayout? = null
    private var mTvReply: TextView? = null

    private var mChatViewRefreshUIPresenter: ShareLinkChatViewRefreshUIPresenter? = null

    private var message: ReferenceMessage? = null

    /**
     * Only this constructor inflates the layout, binds the views and sets the click listener.
     * findView must run before registerListener, because registerListener reads mLlContent.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    /**
     * Stores the context only; no layout is inflated and the view fields stay null here.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }


    private fun findView() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this as the root, the layout is attached to this view, and the returned itemView is
        // this view itself.
        val itemView: View = inflater.inflate(R.layout.view_pin_referenced_share_link_chat, this)

        mLlContent = itemView.findViewById(R.id.ll_chat_content)
        mTvAuthorName = itemView.findViewById(R.id.tv_title)
        mCoverView = itemView.findViewById(R.id.chat_left_share_cover)
        mTitleView = itemView.findViewById(R.id.chat_left_share_title)
        mSummaryView = itemView.findViewById(R.id.link_summary)
        mFlReply = itemView.findViewById(R.id.fl_reply)
        mTvReply = itemView.findViewById(R.id.tv_reply)
        // Created after the lookups because the presenter reaches the views through the getters
        // below.
        mChatViewRefreshUIPresenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        mLlContent?.let {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Clicks before setData do nothing. The referenced message must be a
                    // ShareChatMessage, otherwise the cast throws.
                    if (null == message) {
                        return
                    }
                    ShareMsgHelper.jumpLinkShare(mContext, message!!.referencingMessage as ShareChatMessage)
                }

            })
        }

    }

    override fun titleView(): TextView {
        return mTitleView!!
    }

    override fun summaryView(): TextView {
        return mSummaryView!!
    }

    override fun coverView(): ImageView {
        return mCoverView!!
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        // The message is stored first, so a later click acts on the same message that is shown.
        mChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as ShareChatMessage)
        mTvReply?.setText(message.reply)

        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }
}
