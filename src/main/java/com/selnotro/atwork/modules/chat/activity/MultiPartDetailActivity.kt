/*
 * Shows ShowMultiMessagesFragment. getIntent converts the merged message to a map with
 * MessageCovertUtil and stores the map's Gson JSON as a string extra under
 * DATA_MESSAGE_ACCUSATION_DETAIL, so the message travels as text rather than as an object.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.chat.activity.DATA_MESSAGE_ACCUSATION_DETAIL
import com.velbevan.workplus.module.chat.fragment.ShowMultiMessagesFragment

/**
 * The messages merged in a merged message of a chat.
 */
class MultiPartDetailActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context, message: MultipartChatMessage): Intent =
                Intent(context, MultiPartDetailActivity::class.java).putExtra(DATA_MESSAGE_ACCUSATION_DETAIL, Gson().toJson(MessageCovertUtil.covertMessageToJsonMap(message)))
    }

    override fun createFragment(): Fragment = ShowMultiMessagesFragment()
}
