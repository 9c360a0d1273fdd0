package com.selnotro.atwork.modules.main.helper.extension

import android.app.Activity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction

const val REQUEST_NEW_DISCUSSION_CHAT = 3001

/**
 * Picks the members of a new discussion chat; the pick comes back to the activity under
 * REQUEST_NEW_DISCUSSION_CHAT.
 */
fun Activity.handleNewDiscussionChat() {
    startActivityForResult(UserSelectActivity.getIntent(this, UserSelectControlAction(suggestiveHideMe = true)), REQUEST_NEW_DISCUSSION_CHAT)
}
