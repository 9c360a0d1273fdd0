/*
 * Renders a pinned reference to a shared-location chat message with the author name, a cover
 * image, a description and the reply text. LocationChatViewRefreshUIPresenter receives this view
 * as ILocationChatView and reaches the cover and description through coverView and descView. Only
 * the single-argument constructor inflates and binds the views; setData then fills them from a
 * ReferenceMessage.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinReferencedShareLocChatView : RelativeLayout, ILocationChatView {

    private lateinit var mContext: Context

    private var mTvAuthorName: TextView? = null
    private var mTvDesc: TextView? = null
    private var mIvCover: ImageView? = null
    private var mTvReply: TextView? = null

    private var mChatViewRefreshUIPresenter: LocationChatViewRefreshUIPresenter? = null

    private var message: ReferenceMessage? = null


    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }


    private fun findView() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout here, so itemView is this view and
        // the lookups search its new children.
        val itemView: View = inflater.inflate(R.layout.view_pin_referenced_share_loc_chat, this)

        mTvAuthorName = itemView.findViewById(R.id.tv_title)
        mTvDesc = itemView.findViewById(R.id.tv_desc)
        mIvCover = itemView.findViewById(R.id.iv_cover)
        mTvReply = itemView.findViewById(R.id.tv_reply)
        mChatViewRefreshUIPresenter = LocationChatViewRefreshUIPresenter(this)
    }

    /**
     * No listeners are attached, so this view does not react to clicks.
     */
    private fun registerListener() {
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        // this.message was just assigned, so the safe call never yields null here. The referenced
        // message must be a ShareChatMessage, or the cast throws.
        mChatViewRefreshUIPresenter?.refreshItemView(this.message?.referencingMessage as ShareChatMessage)
        mTvReply?.setText(message.reply)

        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }

    override fun coverView(): ImageView {
        return mIvCover!!
    }

    override fun descView(): TextView {
        return mTvDesc!!
    }


}
