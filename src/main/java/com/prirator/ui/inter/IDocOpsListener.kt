package com.prirator.ui.inter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The doc center screen hosting the doc lists: a list hands it a doc to send as a message.
 */
interface IDocOpsListener {

    fun onSendDocMessage(message: ChatPostMessage)
}
