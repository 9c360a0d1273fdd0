/*
 * Pins and unpins chat messages through the pin sync service and keeps the local pin store in step
 * with the server. pin and unpin start fire-and-forget coroutines that call doPin or doUnpin on
 * the IO dispatcher, then show a success or failure toast on the main thread. doPin builds a
 * request from the session and message, and on success stores the returned pin record in the
 * repository and cache and broadcasts a refresh event. doUnpin finds the local pin record first,
 * because the server call needs its pinId, then removes it locally and broadcasts a refresh.
 */
package com.selnotro.atwork.modules.pin.manager

import android.content.Context
import android.text.TextUtils
import com.velbevan.cache.PinCache
import com.velbevan.db.service.repository.pin.PinRepository
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.pin.PinSyncNetService
import com.selnotro.atwork.api.sdk.pin.model.PinDataNewResponse
import com.selnotro.atwork.api.sdk.pin.model.PinMessageRequest
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.pin.dispatcher.sendRefreshEvent
import com.selnotro.atwork.utils.ContactShowNameHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 适配新的pin接口调用方式的管理类
 */
object PinMessageManagerV2: IPinMessageManagerV2 {

    /**
     * Owner type for discussion sessions; USER is used for every other session and always as the
     * source type of the sender.
     */
    private const val DISCUSSION_TYPE = "DISCUSSION"

    private const val USER_TYPE = "USER"

    //置顶限制数量
    private const val BATCH_LIMIT = 100

    /**
     * A discussion session yields "DISCUSSION" and any other session yields "USER"; the value
     * feeds both the request's ownerType and the unpin call.
     */
    fun getPinType(session: Session): String {
        return if (session.isDiscussionType) {
            DISCUSSION_TYPE
        } else {
            USER_TYPE
        }
    }

    /**
     * 置顶消息
     */
    override fun pin(context: Context, session: Session, message: ChatPostMessage) {
        // GlobalScope keeps the work running regardless of the caller's lifecycle; the toast is
        // switched to Main because doPin returns on IO.
        GlobalScope.launch {
            val resultReturn = doPin(context, session, message)

            if (resultReturn.isRequestSuccess) {
                val response = resultReturn.resultResponse as PinDataNewResponse
            }

            withContext(Dispatchers.Main) {
                if (resultReturn.isRequestSuccess) {
                    AtworkToast.showResToast(R.string.pin_successfully)
                } else {
                    AtworkToast.showResToast(R.string.pin_unsuccessfully)
                }
            }
        }
    }

    /**
     * 取消置顶消息
     */
    override fun unpin(context: Context, session: Session, message: ChatPostMessage, needTip: Boolean) {
        // A null result from doUnpin means no local pin record was found, so the elvis branch
        // below reports failure without any network call; both toasts depend on needTip.
        GlobalScope.launch {
            doUnpin(context, session, message)?.let {
                withContext(Dispatchers.Main) {
                    if (needTip) {
                        if (it.isRequestSuccess) {
                            AtworkToast.showResToast(R.string.unpin_successfully)
                        } else {
                            AtworkToast.showResToast(R.string.unpin_unsuccessfully)
                        }
                    }
                }
            } ?: let {
                withContext(Dispatchers.Main) {
                    if (needTip) {
                        AtworkToast.showResToast(R.string.unpin_unsuccessfully)
                    }
                }
            }
        }
    }

    /**
     * The HttpResult is returned whether or not the local update happened, so callers judge
     * success only by the server response.
     */
    suspend fun doPin(context: Context, session: Session, message: ChatPostMessage): HttpResult {
        return withContext(Dispatchers.IO) {
            val pinMessageRequest = buildPinMessageRequest(session, message, context)
            val resultReturn = PinSyncNetService.pin(context, pinMessageRequest)

            if (resultReturn.isRequestSuccess) {
                // If the response is not a PinDataNewResponse or has no result, the call still
                // counts as successful but the repository, cache and refresh event are all
                // skipped.
                val newData = (resultReturn.resultResponse as? PinDataNewResponse)?.result?.toPinMessageData(session.identifier)
                newData?.let {
                    // 更新数据库与缓存
                    PinRepository.getInstance().insertPinData(it)
                    // The database is written before the cache, and the refresh event is sent only
                    // after both hold the new record.
                    PinCache.getInstance().addPinMessagesToCache(session.identifier, ListUtil.makeSingleList(it))

                    sendRefreshEvent(newData)

                }
            }

            resultReturn
        }
    }

    override suspend fun doUnpin(context: Context, session: Session, message: ChatPostMessage): HttpResult? {
        return withContext(Dispatchers.IO) {
            // The cache is checked first and the repository only on a miss; both are keyed by the
            // session identifier and the message deliveryId.
            var curPinMessage = PinCache.getInstance().getPinMessageCache(session.identifier, message.deliveryId)
            if (null == curPinMessage) {
                curPinMessage = PinRepository.getInstance().queryPinByMsgId(session.identifier, message.deliveryId)
            }

            if (null == curPinMessage) {
                return@withContext null
            }

            // The server identifies the pin by the pinId stored locally, not by the message's
            // deliveryId.
            val resultReturn = PinSyncNetService.unpin(context, curPinMessage.pinId, session.identifier, getPinType(session))

            if (resultReturn.isRequestSuccess) {
                // 更新缓存数据与数据库
                PinMessageManager.removePinMessage(curPinMessage.chatId, curPinMessage.msgId)

                sendRefreshEvent(curPinMessage)
            }

            resultReturn
        }
    }

    /**
     * The owner fields describe the session the pin belongs to, while the source fields describe
     * the message's sender.
     */
    fun buildPinMessageRequest(session: Session, message: ChatPostMessage, context: Context): PinMessageRequest {
        val pinMessageRequest = PinMessageRequest()
        pinMessageRequest.ownerId = session.identifier
        pinMessageRequest.ownerType = getPinType(session)
        pinMessageRequest.ownerDomain = session.mDomainId

        pinMessageRequest.sourceId = message.from
        pinMessageRequest.sourceType = USER_TYPE
        pinMessageRequest.sourceDomain = message.mFromDomain
        val setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
            .setUserId(message.from)
            .setDomainId(message.mFromDomain)

        // For discussions the discussion id is added so the sender's display name is resolved
        // within that discussion.
        if (session.isDiscussionType) {
            setReadableNameParams.setDiscussionId(session.identifier)
        }

        // This name lookup is synchronous, which is acceptable because doPin calls this builder on
        // the IO dispatcher.
        pinMessageRequest.sourceName = ContactShowNameHelper.getReadableNameSync(setReadableNameParams)

        pinMessageRequest.sourceAvatar = message.mMyAvatar
        pinMessageRequest.deliveryId = message.deliveryId
        pinMessageRequest.deliveryTime = message.deliveryTime

        pinMessageRequest.bodyType = message.mBodyType.stringValue()
        pinMessageRequest.body = message.chatBody

        // The request body is extended in place with type-specific fields such as thumbnails and
        // local file details.
        feedModelBody(context, message, pinMessageRequest.body)


        // Only media-bearing messages add media ids, appended to the request's existing list.
        if (message is HasMediaChatPostMessage) {
            pinMessageRequest.mediaIds.addAll(message.medias)
        }

        return pinMessageRequest
    }

    /**
     * The type checks are independent ifs, so a message matching several of these types receives
     * every matching field.
     */
    private fun feedModelBody(context: Context, chatPostMessage: ChatPostMessage, bodyData: MutableMap<String, Any>) {
        if (chatPostMessage is MicroVideoChatMessage) {
            bodyData["content"] = Base64Util.encode(chatPostMessage.thumbnails)
        }
        if (chatPostMessage is ImageChatMessage) {
            // The image thumbnail is looked up by deliveryId and sent Base64-encoded under
            // "content", as the micro-video thumbnails are above.
            bodyData["content"] = Base64Util.encode(ImageShowHelper.getThumbnailImage(context, chatPostMessage.deliveryId))
        }

        if (chatPostMessage is FileTransferChatMessage) {
            // The local path and status are added only when a file path is present, but
            // expired_time is removed from every file message's body.
            if (!TextUtils.isEmpty(chatPostMessage.filePath)) {
                bodyData["local_file_path"] = chatPostMessage.filePath
                bodyData["local_file_status"] = chatPostMessage.fileStatus
            }
            bodyData.remove("expired_time")
        }

        // A quoted message's nested body receives the same enrichment by recursion, but only when
        // "quote" is a map and its "body" is a mutable map; otherwise nothing changes.
        if (chatPostMessage is ReferenceMessage) {
            (bodyData["quote"] as? Map<String, Any>)?.let { quote ->
                (quote["body"] as? MutableMap<String, Any>)?.let { body ->
                    feedModelBody(context, chatPostMessage.referencingMessage, body)
                }
            }

        }
    }
}
