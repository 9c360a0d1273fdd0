/*
 * Asks open screens to refresh their pin list by sending an app-local PIN_MESSAGE_RECEIVED
 * broadcast that carries the new PinMessageData under the extra key ChatDetailFragment defines.
 */
package com.selnotro.atwork.modules.pin.dispatcher

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.w6s.ctxApp

/**
 * Description: 消息盯住事件类
 *
 **/

/**
 * 刷新盯住列表
 */
fun sendRefreshEvent(message: PinMessageData) {

    val intent = Intent("PIN_MESSAGE_RECEIVED")
    intent.putExtra(ChatDetailFragment.DATA_NEW_PIN_MESSAGE, message)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)

}
