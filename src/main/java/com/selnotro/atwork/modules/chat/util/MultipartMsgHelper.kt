/*
 * Reads a merged message's title and the messages it merges. loadData parses the merged message
 * from JSON, then looks in the app's files folder for a file named "multipart_" plus the message's
 * file id. When that file is there, it is read at once. Otherwise a download listener is
 * registered with the media center and the file is downloaded to that same path, so later calls
 * find it on disk. readMessages turns the file's JSON array into messages, and getTimeRange labels
 * such a list by the days of its first and last entries.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.w6s.ctxApp
import org.json.JSONArray
import java.io.File

/**
 * Merged messages: their title, and the messages themselves, kept as a JSON array of messages in
 * the media file that the merged message names.
 */
object MultipartMsgHelper {

    /**
     * Callbacks of loadData, in this order: onStart, then either onError, or onSuccess at once
     * when the file is on disk, or onNetStart followed by onSuccess or onError when the download
     * ends.
     */
    interface OnLoadDataListener {
        fun onStart()

        fun onNetStart()

        fun onSuccess(covertMessages: MutableList<ChatPostMessage>)

        fun onError()
    }

    /**
     * Falls back to the app's default merged-message title only when mTitle is null; an empty
     * title is kept as it is.
     */
    @JvmStatic
    fun getTitle(message: MultipartChatMessage): String = message.mTitle ?: ctxApp.getString(R.string.multipart_message_title)

    /**
     * The merged messages of a merged message given as JSON: read from the device when fetched
     * before, else fetched from the media center first.
     */
    @JvmStatic
    fun loadData(context: Context?, content: String, listener: OnLoadDataListener) {
        listener.onStart()
        // Content that parses to some other message type becomes null through the safe cast and
        // ends in onError, just like a merged message without a file id.
        val message = MessageCovertUtil.covertJsonToMessage(content) as? MultipartChatMessage
        if (null == message || null == message.mFileId) {
            listener.onError()
            return
        }
        // The local copy is named after the file id, so every merged message naming the same file
        // shares one download.
        val path = File(AtWorkDirUtils.getInstance().getFiles(ctxApp), "multipart_" + message.mFileId).path
        // A file already on disk skips the network, and onSuccess then runs synchronously on the
        // caller's thread.
        if (FileUtil.isExist(path)) {
            listener.onSuccess(readMessages(path))
            return
        }
        listener.onNetStart()
        // The listener is registered before the download starts; getMsgId returns the file id, the
        // same value set as download id below.
        MediaCenterNetManager.addMediaDownloadListener(object : MediaCenterNetManager.MediaDownloadListener {
            override fun getMsgId(): String = message.mFileId

            // On success the file now at path is read the same way as a cached one.
            override fun downloadSuccess() = listener.onSuccess(readMessages(path))

            override fun downloadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) = listener.onError()

            // Progress is not passed on; the listener has no callback for it.
            override fun downloadProgress(progress: Double, value: Double) {}
        })
        // Media id and download id are both the file id, and the file is written to the path
        // checked above.
        MediaCenterNetManager(ctxApp).downloadFile(DownloadFileParamsMaker.newRequest()
                .setMediaId(message.mFileId).setDownloadId(message.mFileId).setDownloadPath(path))
    }

    private fun readMessages(path: String): MutableList<ChatPostMessage> {
        val messages = mutableListOf<ChatPostMessage>()
        // The whole file is read as one string that must hold a JSON array; a malformed file makes
        // the JSONArray constructor throw JSONException out of readMessages.
        val array = JSONArray(String(FileUtil.readFile(path)))
        // Each element is converted on its own; an element that does not convert to a
        // ChatPostMessage is dropped, so the result can be shorter than the array.
        for (i in 0 until array.length()) {
            (MessageCovertUtil.covertJsonToMessage(array.getJSONObject(i).toString()) as? ChatPostMessage)?.let { messages.add(it) }
        }
        return messages
    }

    /**
     * The days of the first and the last message, as "2024-05-01 ~ 2024-05-03".
     */
    @JvmStatic
    fun getTimeRange(messages: List<ChatPostMessage>): String {
        // An empty list gives an empty string.
        if (messages.isEmpty()) {
            return ""
        }
        // Only calendar days are compared: one day gives "2024-05-01" alone, different days give
        // "2024-05-01 ~ 2024-05-03". The first and last entries are used as they stand, without
        // sorting.
        val first = TimeUtil.getStringForMillis(messages.first().deliveryTime, "yyyy-MM-dd")
        val last = TimeUtil.getStringForMillis(messages.last().deliveryTime, "yyyy-MM-dd")
        return if (first == last) first else "$first ~ $last"
    }
}
