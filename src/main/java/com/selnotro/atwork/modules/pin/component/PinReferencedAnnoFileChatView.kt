/*
 * Shows a pinned reply that quotes a file message: the author name, the reply text, and the quoted
 * file's name, cover and comment. A tap on the file area opens the file through PinHelper. The
 * class implements IAnnoFileChatView so that AnnoFileChatViewRefreshUIPresenter, created with this
 * view in findView, can fill the file part through the title, cover and comment getters during
 * setData.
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
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoFileChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.pin.util.PinHelper

class PinReferencedAnnoFileChatView : RelativeLayout, IAnnoFileChatView {

    private lateinit var mContext: Context
    private var mTvAuthorName: TextView? = null
    private var mIvCover: ImageView? = null
    private var mTvFileName: TextView? = null
    private var mTvReply: TextView? = null
    private var mTvComment: TextView? = null
    private var llFile: LinearLayout? = null


    private var message: ReferenceMessage? = null

    private var mChatViewRefreshUIPresenter: AnnoFileChatViewRefreshUIPresenter? = null


    /**
     * Inflates nothing, so the presenter stays null and the getters below would throw on their !!
     * if called.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    constructor(context: Context) : super(context) {
        this.mContext = context
        findView()
        registerListener()
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_referenced_anno_file_chat, this)

        // Looked up on this rather than on view. Both work because the layout was inflated into
        // this layout.
        mTvAuthorName = findViewById(R.id.tv_title)
        mIvCover = findViewById(R.id.iv_cover)
        mTvFileName = findViewById(com.velbevan.szient.R.id.tv_name)
        mTvReply = findViewById(R.id.tv_reply)
        mTvComment = findViewById(R.id.tv_comment)
        llFile = view.findViewById(R.id.ll_file)

        mChatViewRefreshUIPresenter = AnnoFileChatViewRefreshUIPresenter(this)
    }

    private fun registerListener() {
        llFile?.setOnClickListener {
            // Does nothing until setData has stored a message, or when the view's context cannot
            // supply a support fragment manager.
            if (null == message || context !is FragmentActivity) {return@setOnClickListener}
            PinHelper.handlePinFileShow(message!!.deliveryId, message!!.referencingMessage as FileTransferChatMessage, (context as FragmentActivity).supportFragmentManager)
        }
    }

    fun setData(message: ReferenceMessage) {
        this.message = message
        // The cast assumes the quoted message is a file transfer. Any other type throws
        // ClassCastException here and in the click handler.
        mChatViewRefreshUIPresenter?.refreshItemView(message.referencingMessage as FileTransferChatMessage)

        mTvReply?.text = message.reply

        PinHelper.setAuthorNameView(mTvAuthorName!!, message)
    }

    override fun commentView(): TextView {
        return mTvComment!!
    }

    override fun titleView(): TextView {
        return mTvFileName!!
    }

    override fun coverView(): ImageView {
        return mIvCover!!
    }
}
