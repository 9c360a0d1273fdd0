/*
 * Lets a web page multi-select chat messages for forwarding, or view merged messages, by launching
 * native activities with the first JSON object in args. Selection takes two steps. execute stores
 * the callback and session id and starts SelectMessagesActivity with request code 1099.
 * onActivityResult later rebuilds a SelectMessageData from the returned extras and replies through
 * the stored callback. Both values are plugin fields, so a later execute call replaces them before
 * an earlier result arrives.
 */
package com.selnotro.atwork.cordova.plugin

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.velbevan.workplus.module.chat.activity.SelectMessagesActivity
import com.velbevan.workplus.module.chat.activity.ShowMultiMessagesActivity
import com.selnotro.atwork.cordova.plugin.message.SelectMessageData
import com.selnotro.atwork.cordova.plugin.message.SelectMessageDataResponse
import com.google.gson.Gson
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

/**
 * 和消息相关操作的 Plugin
 * 多选转发（合并转发） & 显示合并的消息
 * */
class MessagePlugin: CordovaPlugin() {
    private var callbackContext: CallbackContext? = null

    private val ACTION_SELECT_MESSAGES = "selectMessages"

    /**
     * 参数
     * {
     *  // 合并消息内容
     *  "multipart_message": ...
     * }
     * */
    private val ACTION_SHOW_MULTI_MESSAGES = "showMultipartMessage"

    /**
     * Copied into the reply, because the returned intent only carries the two id lists.
     */
    private var sessionId = ""

    /**
     * Only the first element of args is read as a JSONObject. A missing or non-object element
     * becomes null and is rejected by the handlers.
     */
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        this.callbackContext = callbackContext

        if (ACTION_SELECT_MESSAGES == action) {
            startSelectMessage(args?.optJSONObject(0))

            return true
        }

        if (ACTION_SHOW_MULTI_MESSAGES == action) {
            showMultipartMessage(args?.optJSONObject(0))

            return true
        }

        return super.execute(action, args, callbackContext)
    }

    private fun startSelectMessage(json: JSONObject?) {
        if (json == null) {
            callbackContext?.errorInvalidArguments()

            return
        }

        // isNull is true for both an absent key and an explicit JSON null, so either case is
        // rejected before Gson parsing.
        if (json.isNull("session_id")) {
            callbackContext?.errorInvalidArguments()

            return
        }

        val selectMessageData = Gson().fromJson<SelectMessageData>(json.toString(), SelectMessageData::class.java)
        sessionId = selectMessageData.sessionId

        val intent = SelectMessagesActivity.getIntent(cordova.activity, selectMessageData.sessionId, selectMessageData.deliveryIds)
        // Passing this plugin as the target routes the result to onActivityResult, which checks
        // for the same 1099 code.
        cordova.startActivityForResult(this, intent, 1099)
    }

    private fun showMultipartMessage(json: JSONObject?) {
        if (json == null) {
            callbackContext?.errorInvalidArguments()

            return
        }

        // optString returns an empty string for an absent key, so the isEmpty check covers both
        // missing and empty content.
        val multiAssistantContent = json.optString("multipart_message")

        if (TextUtils.isEmpty(multiAssistantContent)) {
            callbackContext?.errorInvalidArguments()

            return
        }

        // Showing the merged messages sends no success callback; only invalid input produces a
        // reply.
        ShowMultiMessagesActivity.startActivity(cordova.activity, multiAssistantContent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 1099) {
            // A result code of 0 (Activity.RESULT_CANCELED) returns without calling the stored
            // callback.
            if (resultCode == 0) {
                return
            }

            if (null == intent) {
                callbackContext?.errorInvalidArguments()

                return
            }

            // Only RESULT_OK builds a reply; any other non-zero code also ends without a callback.
            if (resultCode == Activity.RESULT_OK) {
                val selectDataResponse = SelectMessageData(sessionId, intent.getStringArrayListExtra("DATA_PRE_SELECT_MEDIA_LIST"), intent.getStringArrayListExtra("DATA_PRE_SELECT_LIST"))

                callbackContext?.success(SelectMessageDataResponse(selectDataResponse).apply {
                    code = 0
                })
            }
        }
    }
}
