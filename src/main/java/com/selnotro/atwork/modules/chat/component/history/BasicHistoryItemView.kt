/*
 * Base for chat history list item views. Each constructor calls the subclass's findViews, and
 * refreshView then writes the message's delivery time into the time view that the subclass
 * supplies.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.utils.TimeViewUtil
import com.w6s.ctxApp

abstract class BasicHistoryItemView : RelativeLayout {

    /**
     * findViews runs from inside the superclass constructor, so subclass property initializers
     * have not yet run when it executes.
     */
    constructor(context: Context): super(context) {
        findViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        findViews(context)
    }

    abstract fun findViews(context: Context)

    abstract fun getTimeView(): TextView;

    open fun refreshView(message: ChatPostMessage) {
        getTimeView().text = TimeViewUtil.getMultipartItemViewTime(ctxApp, message.deliveryTime)
    }


    companion object {

        fun getViewTypeCount() = 7
    }
}
