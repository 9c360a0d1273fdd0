/*
 * Renders a pinned reference to a sticker chat message: the author name, the sticker image and the
 * reply text. StickerChatViewRefreshUIPresenter gets this view as IStickerChatView and draws the
 * sticker into the ImageView returned by contentView. Tapping the sticker opens
 * StickerViewActivity for the referenced StickerChatMessage, using the message stored by the
 * latest setData call.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.pin.util.PinHelper
import com.selnotro.atwork.support.AtworkBaseActivity

class PinReferencedStickerChatView : RelativeLayout, IStickerChatView {

    private lateinit var mContext: Context

    private var mTvAuthorName: TextView? = null
    private var mIvContent: ImageView? = null

    private var mFlReply: FrameLayout? = null
    private var mTvReply: TextView? = null

    private var mChatViewRefreshUIPresenter: StickerChatViewRefreshUIPresenter? = null

    private var message: ReferenceMessage? = null

    /**
     * findView must run before registerListener, which dereferences mIvContent with !! and would
     * throw on a null field.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    /**
     * Stores the context only; the views, the presenter and the click listener are not set up
     * here.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }


    private fun findView() {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: View = inflater.inflate(R.layout.view_pin_referenced_sticker_chat, this)

        mTvAuthorName = itemView.findViewById(R.id.tv_title)
        mIvContent = itemView.findViewById(R.id.iv_content)
        mFlReply = itemView.findViewById(R.id.fl_reply)
        mTvReply = itemView.findViewById(R.id.tv_reply)
        mChatViewRefreshUIPresenter = StickerChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        mIvContent!!.setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                // Ignores taps until setData has stored a message.
                if(null == message) {
                    return
                }
                val intent = StickerViewActivity.getIntent(context, message?.referencingMessage as StickerChatMessage)
                // Inside an AtworkBaseActivity, the launch goes through its two-argument
                // startActivity overload; any other context uses the plain Context call.
                if (context is AtworkBaseActivity) {
                    (context as AtworkBaseActivity).startActivity(intent, false)
                } else {
                    context.startActivity(intent)
                }
            }

        })
    }

    override fun contentView(): ImageView {

        return mIvContent!!
    }


    fun setData(message: ReferenceMessage) {
        this.message = message
        // The referenced message must be a StickerChatMessage, the same type the click handler
        // casts to; any other type throws here.
        mChatViewRefreshUIPresenter?.refreshItemView(this.message?.referencingMessage as StickerChatMessage)
        mTvReply?.setText(message.reply)
        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }
}
