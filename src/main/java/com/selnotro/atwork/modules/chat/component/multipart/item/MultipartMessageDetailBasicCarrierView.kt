/*
 * Frames one entry of a merged-message detail list. The init block inflates the carrier layout
 * into this LinearLayout, asks the subclass for its content view and puts it in the fl_content
 * frame. refreshUI fills the avatar, readable name and time from the message's sender, domain and
 * delivery time, then forwards the same message to the content view. The type parameter C ties
 * that view's message type to T, so a carrier only accepts messages its content view can show.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailBasicContentView
import com.selnotro.atwork.utils.AvatarHelper
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.selnotro.atwork.utils.TimeViewUtil

/**
 * A message among merged messages: its sender's avatar and name, its time, and its content in the
 * content view the subclass makes.
 */
abstract class MultipartMessageDetailBasicCarrierView<T : ChatPostMessage, C : MultipartMessageDetailBasicContentView<T>>(context: Context) : LinearLayout(context) {

    /**
     * Assigned once in init and never replaced, so the same content view instance serves every
     * refreshUI call.
     */
    val contentView: C

    init {
        LayoutInflater.from(context).inflate(R.layout.item_multipart_message_detail_carrier, this)
        // Kotlin runs this base init before a subclass's property initialisers, so newContentView
        // must build its view from context alone, not from subclass fields.
        contentView = newContentView()
        findViewById<FrameLayout>(R.id.fl_content).addView(contentView)
    }

    /**
     * Called exactly once, from init; the returned view becomes the child of fl_content.
     */
    abstract fun newContentView(): C

    fun refreshUI(message: T) {
        // The avatar and the name are both looked up from the sender id together with its domain,
        // so the same id in two domains shows two different people.
        AvatarHelper.setUserAvatarById(findViewById<ImageView>(R.id.iv_avatar), message.from, message.mFromDomain, true, true)
        ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                .setTextView(findViewById<TextView>(R.id.tv_name)).setUserId(message.from).setDomainId(message.mFromDomain))
        findViewById<TextView>(R.id.tv_time).text = TimeViewUtil.getMultipartItemViewTime(context, message.deliveryTime)
        // Runs after the header fields, so the content view is always bound to the same message
        // the header shows.
        contentView.refreshUI(message)
    }
}
