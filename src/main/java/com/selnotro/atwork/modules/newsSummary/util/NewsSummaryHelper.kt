package com.selnotro.atwork.modules.newsSummary.util

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The news summary gathers what apps push; those messages are not a chat's.
 */
object NewsSummaryHelper {

    @JvmStatic
    fun filtrateMessageList(messages: MutableList<ChatPostMessage>) {
        messages.removeAll { ParticipantType.App == it.mFromType }
    }
}
