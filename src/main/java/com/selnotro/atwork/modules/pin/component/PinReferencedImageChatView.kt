/*
 * Shows a quoted still-image message inside a pinned item. The one-argument constructor inflates
 * the layout, caches the image and text views, and creates an ImageChatViewRefreshUIPresenter
 * around this view. setData binds the message and hands the referenced ImageChatMessage to the
 * presenter, which draws it into contentView. setData then fills the reply text and author name.
 * Tapping the image opens the image switcher for the referenced message.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinReferencedImageChatView : RelativeLayout, IImageChatView {
    private var message: ReferenceMessage? = null

    private var mContext: Context? = null

    private var mChatViewRefreshUIPresenter: ImageChatViewRefreshUIPresenter? = null

    private var mTvAuthorName: TextView? = null

    private var mIvContent: ImageView? = null

    private var mTvReply: TextView? = null

    constructor(context: Context): super(context) {
        mContext = context

        findView()

        registerListener()

    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val rootView = inflater.inflate(R.layout.view_pin_referenced_image_chat, this)
        mTvAuthorName = rootView.findViewById(R.id.tv_title)
        mIvContent = rootView.findViewById(R.id.iv_content)
        mTvReply = rootView.findViewById(R.id.tv_reply)

        // The presenter gets this view as its IImageChatView and fetches the target ImageView
        // through contentView.
        mChatViewRefreshUIPresenter = ImageChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        // The message is read with a safe call at tap time. Before setData, null is passed as the
        // message to open.
        mIvContent?.setOnClickListener { ImageSwitchInChatActivity.showImageSwitchView(context, message?.referencingMessage, null) }
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        // The referenced message must be an ImageChatMessage, or the cast throws
        // ClassCastException.
        mChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as ImageChatMessage)

        mTvReply?.text = message.reply

        // The author name view is required to exist, which holds only after findView has run in
        // the one-argument constructor.
        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }

    override fun contentView(): ImageView {
        return mIvContent!!
    }
}
