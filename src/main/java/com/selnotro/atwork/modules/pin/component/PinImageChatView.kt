/*
 * Shows a pinned image message as a thumbnail and opens the full-screen image viewer when tapped.
 * setData stores the message and loads its media id with the display options of
 * AppTopAdvertsAdapter. The click listener, attached only by the one-argument constructor, hands
 * that message to the viewer through the static message list on ImageSwitchInChatActivity.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.app.adapter.AppTopAdvertsAdapter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp

class PinImageChatView : RelativeLayout {
    private var ivImage: ImageView? = null
    private var message: ImageChatMessage? = null
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_image_chat, this)
        ivImage = view.findViewById(R.id.image_content)
    }

    private fun registerListener() {
        ivImage?.setOnClickListener {
            // Taps before setData are ignored.
            if (message == null) {
                return@setOnClickListener
            }
            showImageSwitchFragment(message!!)
        }
    }

    fun setData(message: ImageChatMessage) {
        this.message = message
        ImageCacheHelper.displayImageByMediaId(message.mediaId, ivImage, AppTopAdvertsAdapter.displayImageOptions)
    }

    private fun showImageSwitchFragment(message: ChatPostMessage) {
        // The static list is emptied and given only this message, so any entries left by another
        // screen are discarded and indexOf always returns 0.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        ImageSwitchInChatActivity.sImageChatMessageList.add(message)
        val index = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(message)
        val it = Intent()
        // The index is sent under the "image_count" key; with a single entry it is 0, the first
        // and only image.
        it.putExtra("image_count", index)
        it.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        it.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        // Started from the view's context, while the application context only resolves the target
        // class; starting from an application context would require FLAG_ACTIVITY_NEW_TASK.
        mContext.startActivity(it)
    }
}
