/*
 * Keeps pinned chat messages in step across an in-memory cache, the local database and the server.
 * Local reads try the cache first and fall back to a database query on a background AsyncTask,
 * which refills the cache when it finds rows. Remote reads page through the server, write enabled
 * pins to the database and cache, and remove disabled ones. Pin and unpin notifications rebuild a
 * pin record from the stored chat message, change storage off the main thread and then send a
 * refresh event. Listener results from AsyncTask paths arrive in onPostExecute, while cache hits
 * answer at once on the calling thread.
 */
package com.selnotro.atwork.modules.pin.manager

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import com.velbevan.cache.PinCache
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.db.service.repository.pin.PinRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.pin.PinAsyncNetService
import com.selnotro.atwork.api.sdk.pin.model.PinDataResponseItem
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PinPersonShareInfo
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.modules.pin.dispatcher.sendRefreshEvent
import com.selnotro.atwork.modules.pin.util.PinHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

object PinMessageManager {

    /**
     * Page size for server paging. A page with this many items or more triggers another request
     * with skip raised by this amount. For example, 250 pins load as skip 0 giving 100 items, skip
     * 100 giving 100, and skip 200 giving 50, which ends the paging.
     */
    private const val BATCH_LIMIT = 100

    const val USER_TYPE: String = "USER"
    const val DISCUSSION_TYPE: String = "DISCUSSION"

    /**
     * A cache hit answers without touching the database. A miss runs a blocking repository query,
     * and addDataToSql calls this from its worker thread.
     */
    fun isMessagePinned(sessionId: String, messageId: String): Boolean {
        // 检查缓存
        val cacheValue = PinCache.getInstance().getPinMessageCache(sessionId, messageId)
        if (cacheValue != null) {
            return true
        }

        // 检查数据库
        return PinRepository.getInstance().queryPinByMsgId(sessionId, messageId) != null
    }

    /**
     * A non-empty cache answers synchronously with a new list holding the cached items. A missing
     * or empty cache falls through to the asynchronous database query.
     */
    fun checkAllPinsLocal(identifier: String, listener: PinDataListener<ArrayList<PinMessageData>>) {
        val result = arrayListOf<PinMessageData>()

        PinCache.getInstance().getPinMessageCache(identifier)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                result.addAll(it)
                listener.onResult(result, false)
                // Because let is inline, this return leaves checkAllPinsLocal itself, so the
                // database query is skipped.
                return
            }

        queryAllPinsByLocal(identifier, listener)
    }

    /**
     * Unlike checkAllPinsLocal, a cache hit does not stop here. When dbQuery is true, the listener
     * can be called twice: first now with cached data, then later with the database result.
     */
    fun queryAllPinsByLocal(identifier: String, dbQuery: Boolean, listener: PinDataListener<ArrayList<PinMessageData>>) {
        val result = arrayListOf<PinMessageData>()

        PinCache.getInstance().getPinMessageCache(identifier)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                result.addAll(it)
                listener.onResult(result, false)
            }

        if (dbQuery) {
            queryAllPinsByLocal(identifier, listener)
        }
    }

    /**
     * The listener first gets the local result and later the accumulated remote result. If the
     * network fails, only the local result ever arrives.
     */
    fun queryPinsByRemote(context: Context, pinType: String, identifier: String, skip: Int, listener: PinDataListener<ArrayList<PinMessageData>>) {
        queryAllPinsByLocal(identifier, listener)

        val netPinDataList = arrayListOf<PinDataResponseItem>()
        // The last saved refresh time for this identifier is passed as beginTime, and an empty
        // list starts the accumulation.
        doQueryPinsByRemote(context, pinType, identifier, PinPersonShareInfo.getPinRefreshTime(context, identifier), skip, netPinDataList, object: PinDataListener<ArrayList<PinMessageData>>{
            override fun onResult(result: ArrayList<PinMessageData>, isFromNet: Boolean) {
                listener.onResult(result, isFromNet)
            }

        })
    }


    /**
     * Calls itself once per full page. Every page is added to the same caller-supplied list, so
     * that list holds the whole result when paging stops.
     */
    fun doQueryPinsByRemote(context: Context, pinType: String, identifierId: String, beginTime: Long, skip: Int, pinRemoteAccumulateDataList: ArrayList<PinDataResponseItem>, listener: PinDataListener<ArrayList<PinMessageData>>) {
        var skipHandling = skip
        PinAsyncNetService.getPinList(context, pinType, identifierId, beginTime, skipHandling, BATCH_LIMIT, object: BaseNetWorkListener<ArrayList<PinDataResponseItem>> {
            override fun onSuccess(netPinDataList: ArrayList<PinDataResponseItem>?) {
                // An empty first page reports an empty list as a network result; an empty later
                // page ends the paging with what the earlier pages brought.
                if (netPinDataList.isNullOrEmpty() && pinRemoteAccumulateDataList.isEmpty()) {
                    listener.onResult(arrayListOf(), true)
                    return
                }

                // A null page counts as empty here.
                pinRemoteAccumulateDataList.addAll(netPinDataList.orEmpty())

                // 假如本次查询元素数量到达limit上限, 需要考虑分批加载的可能.
                if (netPinDataList.orEmpty().size >= BATCH_LIMIT) {
                    // Raising skip by the batch size makes the next request start just after the
                    // items already fetched.
                    skipHandling += BATCH_LIMIT
                    doQueryPinsByRemote(context, pinType, identifierId, beginTime, skipHandling, pinRemoteAccumulateDataList, listener)
                    return
                }

                // The refresh time is only saved after the last page. If paging stops on a network
                // failure, the next query starts from the older time.
                PinPersonShareInfo.setPinRefreshTime(context, identifierId, TimeUtil.getCurrentTimeInMillis())

                if (pinRemoteAccumulateDataList.isNotEmpty()) {
                    addDataToSql(identifierId, pinRemoteAccumulateDataList, listener)
                }
            }

            // On failure the listener is never called, and the items gathered so far are not
            // stored.
            override fun networkFail(errorCode: Int, errorMsg: String?) {
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
            }

        })
    }


    /**
     * A non-empty result is stored in the cache under this id, and an empty result leaves the
     * cache as it was. The listener is always called, even with an empty list, and isFromNet is
     * always false.
     */
    fun queryAllPinsByLocal(id: String, listener: PinDataListener<ArrayList<PinMessageData>>) {
        object: AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg voids: Void?): ArrayList<PinMessageData> {
                return PinRepository.getInstance().queryAllPinListByChatId(id)
            }

            override fun onPostExecute(result: ArrayList<PinMessageData>) {

                result.takeIf { it.isNotEmpty() }
                    ?.run {
                        PinCache.getInstance().setPinMessagesCache(id, result)
                    }

                listener.onResult(result, false)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Search results are handed over as they are and are never written to the cache.
     */
    fun searchPinsByLocal(id: String, searchValue: String, listener: PinDataListener<ArrayList<PinMessageData>>) {

        object: AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg voids: Void?): ArrayList<PinMessageData> {
                return PinRepository.getInstance().queryPinListBySearch(id, searchValue)
            }

            override fun onPostExecute(result: ArrayList<PinMessageData>) {

                listener.onResult(result, false)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    /**
     * Each server item is converted with the owner id. Enabled items are stored. Disabled items
     * are not inserted, and if they are pinned locally they are removed from the cache and the
     * database.
     */
    fun addDataToSql(ownerId: String, netPinDataList: ArrayList<PinDataResponseItem>, listener: PinDataListener<ArrayList<PinMessageData>>) {

        object: AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg voids: Void?): ArrayList<PinMessageData> {
                val pinDataList = arrayListOf<PinMessageData>()

                // An empty input still reaches the listener as an empty list marked as coming from
                // the network.
                if (netPinDataList.isEmpty()) {
                    return pinDataList
                }

                netPinDataList.forEach {
                    val pinData = it.toPinMessageData(ownerId)

                    if(!it.disabled) {
                        pinDataList.add(pinData)

                    } else {
                        if(isMessagePinned(pinData.chatId, pinData.msgId)) {
                            removePinMessage(pinData.chatId, pinData.msgId)
                        }
                    }
                }


                // The insert and the cache update see the server order. The sort below only
                // affects the list handed to the listener.
                PinRepository.getInstance().batchInsertPinListData(pinDataList)

                // 缓存相关, 将啊列表缓存起来
                PinCache.getInstance().addPinMessagesToCache(ownerId, pinDataList)


                // 降序, 越晚的越在前面, 越早的越在后面
                pinDataList.sortWith(object: Comparator<PinMessageData> {
                    override fun compare(o1: PinMessageData, o2: PinMessageData): Int {
                        // Comparing o2 with o1 gives newest first. For example, pin times 5, 9 and
                        // 7 come out as 9, 7, 5.
                        return o2.pinTime.compareTo(o1.pinTime)
                    }
                })



                return pinDataList
            }

            override fun onPostExecute(result: ArrayList<PinMessageData>) {

                listener.onResult(result, true)
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Any other bodyType is ignored.
     */
    fun pinFromNotify(pinNotifyMessage: PinNotifyMessage) {
        if(pinNotifyMessage.bodyType == "PIN") {
            addDataToSqlByNotify(pinNotifyMessage)

        } else if (pinNotifyMessage.bodyType == "UNPIN") {
            unPinDataByNotify(pinNotifyMessage)
        }
    }

    /**
     * In a one-to-one chat where the logged-in user is the recipient, the conversation is keyed by
     * the sender. Every other case, including discussions, uses the to field. For example, a USER
     * pin sent from A to me is filed under A.
     */
    private fun checkUserType(pinNotifyMessage: PinNotifyMessage) : String {
        return if (USER_TYPE == pinNotifyMessage.toType && pinNotifyMessage.to == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) {
            pinNotifyMessage.from
        } else {
            pinNotifyMessage.to
        }
    }

    // pin 的通知, 进行本地消息构造与添加; 并且通过明确的广播, 去进行 ui 更新
    fun addDataToSqlByNotify(pinNotifyMessage: PinNotifyMessage) {
        val context = ctxApp
        object : AsyncTask<Void, Void, PinMessageData?>() {

            override fun doInBackground(vararg voids: Void?): PinMessageData? {
                val identifierId = checkUserType(pinNotifyMessage)

                // A pin record is only built if the pinned message exists locally. Otherwise the
                // task yields null and no refresh event is sent.
                val chatMessage = MessageRepository.getInstance().queryMessage(context, identifierId, pinNotifyMessage.pinnedMsgId)

                if (chatMessage != null) {
                    val bodyData = chatMessage.chatBody
                    // feedModelBody changes the message's body map in place, so the pin record is
                    // built from the enriched body.
                    feedModelBody(context, chatMessage, bodyData)

                    // The !! throws if the stored message has no body.
                    val pinData = PinHelper.producePinMessageData(identifierId, pinNotifyMessage, chatMessage, bodyData!!)

                    PinRepository.getInstance().insertPinData(pinData)

                    // The single new pin is appended to the cached list for this conversation.
                    PinCache.getInstance().addPinMessagesToCache(identifierId, ListUtil.makeSingleList(pinData))

                    return pinData
                }
                return null
            }

            override fun onPostExecute(pinData: PinMessageData?) {
                if (pinData != null) {
                    // The refresh event runs on the main thread after the database and cache
                    // writes have finished.
                    sendRefreshEvent(pinData)
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    // unpin 的通知, 进行本地数据库数据删除; 并且通知给 ui, 并且取消数据的展示
    fun unPinDataByNotify(pinNotifyMessage: PinNotifyMessage) {
        val context = ctxApp
        object : AsyncTask<Void, Void, PinMessageData?>() {

            override fun doInBackground(vararg voids: Void?): PinMessageData? {
                val identifierId = checkUserType(pinNotifyMessage)

                val chatMessage = MessageRepository.getInstance().queryMessage(context, identifierId, pinNotifyMessage.pinnedMsgId)

                if (chatMessage != null) {
                    val bodyData = chatMessage.chatBody
                    feedModelBody(context, chatMessage, bodyData)
                    // The record is built only to supply chatId and msgId for the removal and to
                    // carry the data in the refresh event.
                    val pinData = PinHelper.producePinMessageData(identifierId, pinNotifyMessage, chatMessage, chatMessage.chatBody)

                    PinMessageManager.removePinMessage(pinData.chatId, pinData.msgId)

                    return pinData
                }
                return null
            }

            override fun onPostExecute(pinData: PinMessageData?) {
                pinData?.run {
                    sendRefreshEvent(pinData)
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    // 从数据库中移除, 并且也从缓存中移除
    fun removePinMessage(sessionId: String, messageId: String): Boolean {
        // The cache entry is dropped before the database row. The return value comes from the
        // repository alone.
        PinCache.getInstance().removePinMessageCache(sessionId, messageId)
        return PinRepository.getInstance().removePin(sessionId, messageId)
    }

    /**
     * Fills the body map in place according to the message subclass. The checks are separate ifs,
     * not else branches. A reference message recurses into the body of its quote, using the
     * referenced message.
     */
    private fun feedModelBody(context: Context, chatPostMessage: ChatPostMessage, bodyData: MutableMap<String, Any>?) {
        if (chatPostMessage is MicroVideoChatMessage) {
            val mediaBitmapUrl = Base64Util.encode(chatPostMessage.thumbnails)
            // The Base64 thumbnail is stored under content, and the !! throws if the body is null.
            bodyData!!["content"] = mediaBitmapUrl
        }
        if (chatPostMessage is ImageChatMessage) {
            val mediaBitmapUrl = Base64Util.encode(ImageShowHelper.getThumbnailImage(context, chatPostMessage.deliveryId))
            bodyData!!["content"] = mediaBitmapUrl
        }

        if (chatPostMessage is FileTransferChatMessage) {
            if (!TextUtils.isEmpty(chatPostMessage.filePath)) {
                bodyData!!["local_file_path"] = chatPostMessage.filePath
                // The !! throws if a file with a local path has no status.
                bodyData["local_file_status"] = chatPostMessage.fileStatus!!
            }
            // expired_time is removed even when there is no local path.
            bodyData?.remove("expired_time")
        }

        if (chatPostMessage is ReferenceMessage) {
            // The quote and its body are expected to be present, and the !! throws if the quote is
            // missing.
            val quoteData = bodyData!!["quote"] as Map<String, Any>?
            val tempBody = quoteData!!["body"] as Map<String, Any>?

            feedModelBody(context, chatPostMessage.referencingMessage, tempBody as MutableMap<String, Any>?)
        }
    }

}
