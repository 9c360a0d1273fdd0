package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.widget.FrameLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The preview of a quoted message, laid out by the subclass, its author named by the base.
 */
abstract class RefreshReferencingBasicView<T : ChatPostMessage>(context: Context) : FrameLayout(context), IRefreshReferencingView<T> {

    init {
        findViews(context)
    }

    abstract fun findViews(context: Context)
}
