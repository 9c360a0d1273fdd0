/*
 * Shows a pinned text message by putting its content into a single TextView inflated from
 * view_pin_text_chat. Only the single-Context constructor inflates that layout; the attribute
 * constructor leaves mTvContent null.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage

class PinTextChatView : RelativeLayout{
    private var mTvContent: TextView? = null
    private lateinit var mContext : Context

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        mContext = context
    }

    constructor(context: Context) : super(context) {
        mContext = context

        findView()
        registerListener()
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_pin_text_chat, this)
        mTvContent = view.findViewById(R.id.chat_text_content)
    }

    fun setData(message: TextChatMessage) {
        // The null check turns setData into a no-op for views whose layout was never inflated.
        if (mTvContent != null) {
            mTvContent!!.text = message.content
        }
    }
    
    private fun registerListener() {
       
    }
}
