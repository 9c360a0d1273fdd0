/*
 * Base for favorite detail views that render a reply quoting another message. refreshReferenceUI
 * writes the reply text, then passes the quoted message, cast to T, through refreshUI to the
 * interface default and then to the presenter that a subclass assigns.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.IChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.reference.IRefreshReferencingView

abstract class FavoriteReferenceDetailBasicView<T : ChatPostMessage> : FrameLayout, IRefreshReferencingView<T> {

    constructor(context: Context): super(context) {
         // This runs before subclass initializers, so findViews implementations should rely only
         // on the passed context.
         findViews(context)
    }

    constructor(context: Context, attri: AttributeSet?) : super(context, attri) {
        findViews(context)
    }


    var presenter: IChatViewRefreshUIPresenter<T>? = null

    abstract fun replyView(): TextView

    fun refreshReferenceUI(referenceMessage: ReferenceMessage) {
        replyView().text = referenceMessage.reply
        refreshUI(referenceMessage.referencingMessage as T)
    }

    override fun refreshUI(message: T) {
       super.refreshUI(message)
        // With no presenter assigned, only the interface default runs.
        presenter?.refreshItemView(message)
    }

    abstract fun findViews(context: Context)
}
