/*
 * Shows a quoted annotated-image message inside a pinned item. The one-argument constructor
 * inflates the layout, caches the child views, builds the presenter around this view and hooks a
 * click on the presenter's adapter. setData stores the ReferenceMessage and passes its referenced
 * message to the presenter, which reaches back into this view through the IAnnoImageChatView
 * accessors. setData then fills the reply text and the author name. Tapping an image opens the
 * image switcher at that image, using whichever message was bound last.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.pin.util.PinHelper

import java.util.ArrayList

class PinReferencedAnnoImageChatView : RelativeLayout, IAnnoImageChatView {
    /**
     * Holds the last value given to setData. The item-click listener reads it at tap time, so a
     * tap always uses the current binding.
     */
    private var message: ReferenceMessage? = null

    private var mContext: Context? = null

    private var mAnnoImageChatViewRefreshUIPresenter: AnnoImageChatViewRefreshUIPresenter? = null

    private var mTvAuthorName: TextView? = null

    private var mTvReply: TextView? = null

    private var mRvImageContent: RecyclerView? = null

    private var mTvComment: TextView? = null

    /**
     * findView must run before registerListener, because registerListener dereferences the
     * presenter with !! and findView is what creates it.
     */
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

        // With this as the root, the inflated children are attached straight to this
        // RelativeLayout, and the returned rootView is this view.
        val rootView = inflater.inflate(R.layout.view_pin_referenced_anno_image_chat, this)
        mTvAuthorName = rootView.findViewById(R.id.tv_title)
        mTvReply = rootView.findViewById(R.id.tv_reply)
        mRvImageContent = rootView.findViewById(R.id.rv_image_content)
        mTvComment = rootView.findViewById(R.id.tv_comment)

        // The presenter gets this view as its IAnnoImageChatView, so it can fetch the comment and
        // media views to fill.
        mAnnoImageChatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    private fun registerListener() {
        mAnnoImageChatViewRefreshUIPresenter!!.adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The adapter's position indexes this list. For example, tapping the third image
                // gives position 2, which opens messages[2]. The whole list is copied into an
                // ArrayList so the switcher can page through every image.
                val messages = (message?.referencingMessage as AnnoImageChatMessage).imageContentInfoMessages

                ImageSwitchInChatActivity.showImageSwitchView(context, messages[position] as ChatPostMessage, ArrayList(messages), null)
            }
        })
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        // The referenced message must be an AnnoImageChatMessage, or the cast throws
        // ClassCastException.
        mAnnoImageChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as AnnoImageChatMessage)

        mTvReply?.text = message.reply

        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }

    override fun commentView(): TextView {
        return mTvComment!!
    }

    override fun mediaContentView(): RecyclerView {
        return mRvImageContent!!
    }

    /**
     * No view is returned for this slot, so the presenter receives null here.
     */
    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }
}
