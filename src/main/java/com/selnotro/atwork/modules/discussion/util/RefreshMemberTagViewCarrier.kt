package com.selnotro.atwork.modules.discussion.util

import android.widget.TextView

/**
 * What a chat row hands in to show a discussion member's tags: the message, the discussion, the
 * member, and the row's tag views.
 */
class RefreshMemberTagViewCarrier(val deliveryId: String?, val discussionId: String?, val userId: String?, val tagViews: List<TextView>)
