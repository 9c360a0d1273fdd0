/*
 * Resolves a Zoom meeting's status for template messages and coalesces concurrent requests per
 * meeting id. A per-id query-state map picks the path. SUCCESS answers from the cached status,
 * QUERYING only queues the caller, and any other state starts one remote lookup through the
 * meeting plugin. On a ResponseMeetingInfo result, queued messages whose times or cancel flag
 * changed are saved in one batch, the mapped status is stored, and every queued handler receives
 * it before the queue is cleared. Each failure path marks the id FAIL and drops the queue without
 * calling handlers, so a later call queries again.
 */
package com.selnotro.atwork.modules.meeting.manager

import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.threadGear.DbThreadPoolExecutor
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.INetMeetingListener
import com.selnotro.zoom.api.model.BaseResultResponse
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager

class ZoomMeetingStatusManager : BasicMeetingStatusManager() {

    override fun queryMeetingStatusAndUpdateMsgRemote(
        message: MeetingTemplateMessage,
        meetingStatusHandler: (String, MeetingStatus) -> Unit
    ) {

        LogUtil.e("zoom -> time clock queryMeetingStatusAndUpdateMsgRemote meetingId : ${message.meetingId} messageId : ${message.deliveryId} begin")

        val context = ctxApp

        val meetingId = message.meetingId

        val messageId = message.deliveryId

        //无需查询远端, 直接通过缓存获取
        if (MeetingQueryStatus.SUCCESS == getMeetingStatusQueryRemoteStatusData()[meetingId]) {

            // The destructuring takes the cached entry's first component as the status. If no
            // entry exists, no handler is called, not even this caller's.
            getMeetingStatusData()[meetingId]
                ?.let { (meetingStatus) ->
                    meetingStatusHandler(messageId, meetingStatus)
                    // Also drains any handlers still queued for this id, after the direct call
                    // above.
                    invokeHandlers(meetingId, meetingStatus)
                }

            return
        }


        val queryingHandleQueue: MutableList<Pair<MeetingTemplateMessage, (String, MeetingStatus) -> Unit>> = getQueryingRemoteApiHandlerQueue().getOrPut(
            meetingId
        ) {
            mutableListOf()
        }


        // The caller is queued before the QUERYING check, so a request that arrives while a lookup
        // is in flight is answered when that lookup completes.
        queryingHandleQueue.add(Pair(message, meetingStatusHandler))


        // Only the first caller for an id gets past this point; later callers just wait in the
        // queue.
        if (MeetingQueryStatus.QUERYING == getMeetingStatusQueryRemoteStatusData()[meetingId]) {
            return
        }

        // Set before the plugin call so that overlapping calls see QUERYING and do not issue a
        // second lookup.
        getMeetingStatusQueryRemoteStatusData()[meetingId] = MeetingQueryStatus.QUERYING


        val meetingPlugin = ServiceManager.get(IMeetingMainPlugin::class.java)
        // With no plugin registered, queued handlers are discarded uncalled and FAIL lets the next
        // call retry.
        if (null == meetingPlugin) {
            getMeetingStatusQueryRemoteStatusData()[meetingId] = MeetingQueryStatus.FAIL
            getQueryingRemoteApiHandlerQueue().remove(meetingId)
            return
        }

        meetingPlugin
            .getExternalMeetingInfoByNo(context, message.meetingNum,
                object: INetMeetingListener {
                    override fun onSuccess(result: BaseResultResponse) {
                        LogUtil.e("zoom -> queryMeetingStatusAndUpdateMsgRemote meetingId : ${message.meetingId} result : $result")
                        (result as? ResponseMeetingInfo)?.let {
                            // A result that is not ResponseMeetingInfo skips this block and falls
                            // to the run block below, which marks FAIL.
                            getMeetingStatusQueryRemoteStatusData()[meetingId] = MeetingQueryStatus.SUCCESS

                            // checkMessageChanged mutates each queued message from the result.
                            // Only the messages it reports as changed are written, in one batch on
                            // the DB executor.
                            getQueryingRemoteApiHandlerQueue()[meetingId]
                                ?.let { handleQueue -> handleQueue
                                    .map { pair -> pair.first }
                                    .filter { msg ->
                                        checkMessageChanged(msg, it)
                                    }.apply {
                                            if (isNotEmpty()) {
                                                DbThreadPoolExecutor.getInstance().run {
                                                    execute {
                                                        // this@apply is the filtered list of changed
                                                        // messages, not the whole queue.
                                                        MessageRepository.getInstance().batchInsertMessages(this@apply)
                                                    }
                                                }
                                            }
                                        }
                                }

                            LogUtil.e("meeting response -> $it")

                            // A null or unlisted status stores nothing and calls no handler; it
                            // counts as a failure, so the next call queries again.
                            when(it.status?.toUpperCase()) {

                                "STARTED" -> {
                                    updateMeetingStatusFast(meetingId, MeetingStatus.STARTING)
                                    invokeHandlers(meetingId, MeetingStatus.STARTING)
                                }

                                "END" -> {
                                    updateMeetingStatusFast(meetingId, MeetingStatus.END)
                                    invokeHandlers(meetingId, MeetingStatus.END)
                                }

                                "WAITING" -> {
                                    updateMeetingStatusFast(meetingId, MeetingStatus.WAIT_TO_START)
                                    invokeHandlers(meetingId, MeetingStatus.WAIT_TO_START)
                                }

                                "CANCEL" -> {
                                    // The stored status is CANCEL, but handlers receive END.
                                    updateMeetingStatusFast(meetingId, MeetingStatus.CANCEL)
                                    invokeHandlers(meetingId, MeetingStatus.END)
                                }

                                else -> {
                                    getMeetingStatusQueryRemoteStatusData()[meetingId] = MeetingQueryStatus.FAIL
                                    getQueryingRemoteApiHandlerQueue().remove(meetingId)
                                }
                            }




                        } ?: run {
                            getMeetingStatusQueryRemoteStatusData()[meetingId] = MeetingQueryStatus.FAIL
                            getQueryingRemoteApiHandlerQueue().remove(meetingId)
                        }
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        getMeetingStatusQueryRemoteStatusData()[meetingId] = MeetingQueryStatus.FAIL
                        getQueryingRemoteApiHandlerQueue().remove(meetingId)

                    }
                })

        LogUtil.e("zoom -> time clock queryMeetingStatusAndUpdateMsgRemote meetingId : ${message.meetingId} starting query remote")
    }

    /**
     * Always copies the result's start time into the message. It copies the end time only for a
     * case-insensitive END status and sets cancel only for CANCEL, never clearing it. It then
     * returns true if any of the three fields differs from before. For example, a CANCEL result on
     * a message with cancel false returns true even when both times match.
     */
    private fun checkMessageChanged(message: MeetingTemplateMessage, result: ResponseMeetingInfo): Boolean {
        val oldStartTime = message.meetingStartTime
        val oldEndTime = message.meetingEndTime
        val oldCancelStatus = message.cancel

        message.meetingStartTime = result.startTime

        if ("END" == result.status?.toUpperCase()) {
            message.meetingEndTime = result.endTime

        } else  if ("CANCEL" == result.status?.toUpperCase()) {
            message.cancel = true
        }

        return !(oldStartTime == message.meetingStartTime && oldEndTime == message.meetingEndTime && oldCancelStatus == message.cancel )
    }

    /**
     * Calls every queued handler with its own message's delivery id and the shared status, then
     * removes the queue. If nothing is queued, no handler is called and the removal does nothing.
     */
    private fun invokeHandlers(meetingId: String, meetingStatus: MeetingStatus) {

        val queryingHandleQueue = getQueryingRemoteApiHandlerQueue()[meetingId]
        queryingHandleQueue?.forEach { q ->
            val (_, handler) = q
            handler.invoke(q.first.deliveryId, meetingStatus)
        }

        getQueryingRemoteApiHandlerQueue().remove(meetingId)
    }
}
