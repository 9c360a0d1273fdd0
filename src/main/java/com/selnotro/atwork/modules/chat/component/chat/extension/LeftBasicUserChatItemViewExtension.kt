/*
 * Refreshes the member tag row of a left-side user chat item from the message's delivery id,
 * discussion id and sender. It hides the row when that message would not show an avatar.
 */
package com.selnotro.atwork.modules.chat.component.chat.extension

import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.modules.discussion.util.RefreshMemberTagViewCarrier

fun LeftBasicUserChatItemView.doRefreshTagView(message: ChatPostMessage) {
    // When the item has no tag layout, nothing is refreshed.
    val container = tagLinerLayout ?: return
    DiscussionUIHelper.refreshMemberTagView(container, RefreshMemberTagViewCarrier(message.deliveryId, message.discussionId, message.from, tvTagList)) {
        // Tags follow the avatar: if shouldShowAvatar rejects this message, the container is set
        // GONE and the lambda returns true instead of false.
        if (!shouldShowAvatar(message)) {
            container.visibility = View.GONE
            return@refreshMemberTagView true
        }

        return@refreshMemberTagView false
    }
}
