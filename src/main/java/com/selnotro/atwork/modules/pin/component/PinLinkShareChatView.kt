/*
 * Shows a pinned shared-link message as a card with a cover, title and summary, and opens the link
 * on tap. It implements IShareLinkChatView so that ShareLinkChatViewRefreshUIPresenter, created
 * with this view, can fill the three views through the accessor methods when setData calls
 * refreshItemView. The click listener passes the message stored by setData to
 * ShareMsgHelper.jumpLinkShare.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper

class PinLinkShareChatView : RelativeLayout, IShareLinkChatView {
    private var mContentView: LinearLayout? = null
    private var mTitleView: TextView? = null
    private var mSummaryView: TextView? = null
    private var mCoverView: ImageView? = null

    private var message: ShareChatMessage? = null

    private lateinit var presenter: ShareLinkChatViewRefreshUIPresenter

    private lateinit var mContext: Context


    constructor(context: Context) : super(context) {
        mContext = context
        findView()

        registerListener()

        // The presenter is built in both constructors so setData can always reach it, but only
        // this constructor inflates the views the presenter fills.
        presenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    /**
     * findView is not called here, so mTitleView, mSummaryView and mCoverView stay null.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        presenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_link_share_chat, this)
        mContentView = view.findViewById(R.id.chat_left_share_content)
        mContentView?.setBackgroundResource(R.drawable.skin_shape_surface_background1_normal)
        mCoverView = view.findViewById(R.id.chat_left_share_cover)
        mTitleView = view.findViewById(R.id.chat_left_share_title)
        mSummaryView = view.findViewById(R.id.link_summary)
    }

    private fun registerListener() {
        mContentView!!.setOnClickListener {
            // Forwards the stored message as it is, which is null if the card is tapped before
            // setData.
            ShareMsgHelper.jumpLinkShare(mContext, message)

        }
    }


    fun setData(message: ShareChatMessage) {
        this.message = message
        // The message is stored before the presenter runs, so a later tap opens the same link that
        // is shown.
        presenter.refreshItemView(message)

    }

    /**
     * Accessors used by the presenter; each one asserts its view was found, so they throw if
     * findView did not run.
     */
    override fun titleView(): TextView {
        return mTitleView!!
    }

    override fun summaryView(): TextView {
        return mSummaryView!!
    }

    override fun coverView(): ImageView {
        return mCoverView!!
    }


}
