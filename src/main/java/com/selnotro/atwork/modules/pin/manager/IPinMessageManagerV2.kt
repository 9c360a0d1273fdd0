/*
 * Declares pinning and unpinning of a message in a session. unpin takes a needTip flag, and the
 * suspending doUnpin returns the HttpResult or null; what each does is left to the implementer.
 */
package com.selnotro.atwork.modules.pin.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * Pins and unpins a chat message through the pin API.
 */
interface IPinMessageManagerV2 {

    fun pin(context: Context, session: Session, message: ChatPostMessage)

    fun unpin(context: Context, session: Session, message: ChatPostMessage, needTip: Boolean)

    suspend fun doUnpin(context: Context, session: Session, message: ChatPostMessage): HttpResult?
}
