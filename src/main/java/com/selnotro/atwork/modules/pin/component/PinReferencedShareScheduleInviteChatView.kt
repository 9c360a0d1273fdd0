/*
 * Inflates the pin layout for a referenced schedule invite into this view and keeps the
 * ReferenceMessage passed to setData.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter

class PinReferencedShareScheduleInviteChatView : RelativeLayout {

    private lateinit var mContext: Context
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
        // No view lookups follow, so nothing from the layout is touched after inflation.
        inflater.inflate(R.layout.view_pin_referenced_schedule_invite_chat, this)
    }
    private fun registerListener() {

    }
    fun setData(message: ReferenceMessage) {
        this.message = message
        // Because of the safe call, the refresh and the ShareChatMessage cast in its argument run
        // only when a presenter is set; otherwise setData just stores the message.
        mChatViewRefreshUIPresenter?.refreshItemView(this.message?.referencingMessage as ShareChatMessage)
    }
}
