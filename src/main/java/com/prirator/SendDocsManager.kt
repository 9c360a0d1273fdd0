package com.prirator

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The documents picked in the docs center to be sent, kept until the screen that asked for them
 * has sent them.
 */
class SendDocsManager private constructor() {

    val sendMessages: MutableList<ChatPostMessage> = ArrayList()

    fun clear() {
        sendMessages.clear()
    }

    companion object {
        private val instance = SendDocsManager()

        fun getInstance(): SendDocsManager = instance
    }
}
