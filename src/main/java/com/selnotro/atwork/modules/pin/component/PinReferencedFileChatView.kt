/*
 * Shows a quoted file-transfer message inside a pinned item. The one-argument constructor inflates
 * the layout, caches the views and creates a FileChatViewRefreshUIPresenter around this view,
 * which fills the file name and cover through titleView and coverView. setData binds the message,
 * refreshes the file views, and sets the reply and author name. Tapping the file row hands the
 * pin's delivery id, the file message and the activity's fragment manager to PinHelper to show the
 * file.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinReferencedFileChatView : RelativeLayout, IFileChatView {
    private var message: ReferenceMessage? = null

    private var mContext: Context? = null

    private var mChatViewRefreshUIPresenter: FileChatViewRefreshUIPresenter? = null

    private var mTvAuthorName: TextView? = null

    private var mTvReply: TextView? = null

    private var mIvCover: ImageView? = null

    private var mTvFileName: TextView? = null

    private var llFile: LinearLayout? = null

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

        val rootView = inflater.inflate(R.layout.view_pin_referenced_file_chat, this)
        mTvAuthorName = rootView.findViewById(R.id.tv_title)
        mIvCover = rootView.findViewById(R.id.iv_cover)
        // This id comes from the com.velbevan.szient R class, not this module's R.
        mTvFileName = rootView.findViewById(com.velbevan.szient.R.id.tv_name)
        mTvReply = rootView.findViewById(R.id.tv_reply)
        llFile = rootView.findViewById(R.id.ll_file)

        // The presenter reads the views back through the IFileChatView accessors, so it is created
        // only after those fields are assigned.
        mChatViewRefreshUIPresenter = FileChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        llFile?.setOnClickListener {
            // A tap does nothing until setData has run. It also does nothing when the context is
            // not a FragmentActivity, since a fragment manager is needed to show the file.
            if (null == message || context !is FragmentActivity) {
                return@setOnClickListener
            }


            // The guard above makes message!! non-null here. The deliveryId comes from the
            // ReferenceMessage itself, while the file details come from the message it references.
            PinHelper.handlePinFileShow(message!!.deliveryId,
                    message!!.referencingMessage as FileTransferChatMessage,
                    (context as FragmentActivity).supportFragmentManager)
        }
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        // The referenced message must be a FileTransferChatMessage, or the cast throws
        // ClassCastException.
        mChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as FileTransferChatMessage)

        mTvReply?.text = message.reply

        // mTvAuthorName is assigned only in findView, which only the one-argument constructor
        // calls.
        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }

    override fun titleView(): TextView {
        return mTvFileName!!
    }

    override fun coverView(): ImageView {
        return mIvCover!!
    }
}
