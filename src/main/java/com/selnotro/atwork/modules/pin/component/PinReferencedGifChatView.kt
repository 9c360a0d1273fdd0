/*
 * Shows a quoted GIF message inside a pinned item. The one-argument constructor inflates the
 * layout, caches the GIF view, the GIF tag icon and the text views, and creates a
 * GifChatViewRefreshUIPresenter around this view. setData binds the message and gives the
 * referenced image message to the presenter, which draws into contentView and gifTagView. setData
 * also sets the reply and author name. Tapping the GIF opens the image switcher for the referenced
 * message.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.GifChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.pin.util.PinHelper

import pl.droidsonroids.gif.GifImageView

class PinReferencedGifChatView : RelativeLayout, IGifChatView {
    private var message: ReferenceMessage? = null

    private var mContext: Context? = null

    private var mChatViewRefreshUIPresenter: GifChatViewRefreshUIPresenter? = null

    private var mTvAuthorName: TextView? = null

    private var mGivContent: GifImageView? = null

    private var mIvTagGif: ImageView? = null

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

        val rootView = inflater.inflate(R.layout.view_pin_referenced_gif_chat, this)
        mTvAuthorName = rootView.findViewById(R.id.tv_title)
        mGivContent = rootView.findViewById(R.id.giv_content)
        mIvTagGif = rootView.findViewById(R.id.iv_tag_gif)
        mTvReply = rootView.findViewById(R.id.tv_reply)

        // The presenter takes this view and later reaches the GIF and tag views through the
        // IGifChatView accessors.
        mChatViewRefreshUIPresenter = GifChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        // The message is read with !! at tap time, so a tap relies on setData having run first.
        mGivContent!!.setOnClickListener { ImageSwitchInChatActivity.showImageSwitchView(context, message!!.referencingMessage, null) }
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        // GIF content is carried as an ImageChatMessage. Any other referenced type makes this cast
        // throw ClassCastException.
        mChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as ImageChatMessage)

        mTvReply?.text = message.reply

        // The author name view is required to exist, which holds only after findView has run.
        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }

    override fun contentView(): ImageView {
        return mGivContent!!
    }

    /**
     * Gives the presenter the small tag icon that goes with the GIF content.
     */
    override fun gifTagView(): ImageView {
        return mIvTagGif!!
    }
}
