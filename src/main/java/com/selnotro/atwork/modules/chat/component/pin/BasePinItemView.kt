/*
 * Base row view for pinned chat messages. The constructor inflates the subclass layout, looks up
 * the shared date label and selection checkbox, and then lets the subclass find its own views and
 * register listeners. setMessage fills the avatar, name and date, then passes the message to an
 * optional presenter for the content area. A selection mode can show the checkbox and set its
 * state.
 */
package com.selnotro.atwork.modules.chat.component.pin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.szient.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.TimeViewUtil

abstract class BasePinItemView : RelativeLayout {

    /**
     * Only assigned in setMessage, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var message: ChatPostMessage

    var messageItem: View? = null
    var tvSentDate: TextView? = null
    var cbToggle: CheckBox? = null
    var avatar: ImageView? = null
    var nameLabel: TextView? = null

    /**
     * Stays null unless a subclass assigns it; while null, handlePresenter does nothing and the
     * content area is not refreshed.
     */
    protected var chatViewRefreshUIPresenter: IChatViewRefreshUIPresenter<out ChatPostMessage>? = null

    fun setMessage(context: Context, message: ChatPostMessage) {
        this.message = message

        AvatarHelper.setUserAvatarById(avatar, message.from, message.mFromDomain, true, true)
        nameLabel?.text = message.mDisplayName
        //时间
        tvSentDate?.text = TimeViewUtil.getUserCanViewTime(context, message.deliveryTime)
        //内容
        handlePresenter(message)

    }

    @Suppress("UNCHECKED_CAST")
    protected open fun handlePresenter(message: ChatPostMessage) {
        chatViewRefreshUIPresenter?.let {
            (it as IChatViewRefreshUIPresenter<ChatPostMessage>).refreshItemView(message)
        }
    }

    /**
     * The abstract hooks run inside this superclass constructor. Subclass properties with their
     * own initializers are not set yet, so the hooks must not rely on them.
     */
    constructor (ctx: Context) : super(ctx) {
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root, inflate attaches the layout and returns the root, so messageItem
        // is this view itself.
        messageItem = inflater.inflate(getPinItemLayout(), this)

        tvSentDate = messageItem?.findViewById(R.id.favorite_date)
        cbToggle = messageItem?.findViewById(com.selnotro.atwork.R.id.favorite_select_toggle)
        findOtherView(messageItem)

        // Runs last so that listeners can use the views found by both lookups.
        registerListener()
    }

    abstract fun findOtherView(parentView: View?)

    abstract fun getPinItemLayout(): Int

    abstract fun registerListener()

    fun showSelect(show: Boolean) {
        cbToggle?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setChecked(isCheck: Boolean) {
        cbToggle?.isChecked = isCheck
    }

}
