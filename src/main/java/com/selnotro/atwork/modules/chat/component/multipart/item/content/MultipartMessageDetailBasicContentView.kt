package com.selnotro.atwork.modules.chat.component.multipart.item.content

import android.content.Context
import android.widget.FrameLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The content of a message among merged messages, laid out by the subclass.
 */
abstract class MultipartMessageDetailBasicContentView<T : ChatPostMessage>(context: Context) : FrameLayout(context) {

    init {
        findViews(context)
    }

    abstract fun findViews(context: Context)

    abstract fun refreshUI(message: T)
}
