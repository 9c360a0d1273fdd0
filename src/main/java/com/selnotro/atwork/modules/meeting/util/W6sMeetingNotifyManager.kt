/*
 * Queues incoming meeting invite messages, asks the meeting plugin for the live state of the
 * meetings they name, and shows an in-app notice for at most one of them per pass.
 * showMeetingNotify snapshots the queue and hands a callback to checkShowMeetingNotice, which
 * sends the meeting numbers to the plugin or answers at once with an empty list. The callback
 * prefers a started meeting over a waiting one and pairs it, by meetingId, with a queued message
 * not sent by the logged-in user. popNewWindow skips deliveryIds already shown, records the notice
 * data, rings and vibrates for instant meetings, and broadcasts the data within the app.
 * createdMeetingTemplateMessage separately builds the outgoing invite message.
 */
package com.selnotro.atwork.modules.meeting.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.modules.voip.support.qsy.utils.VibratorUtil
import com.selnotro.atwork.modules.voip.utils.SoundHelper
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.model.MeetingData
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.selnotro.zoom.api.util.MeetingSharedPreferencesUtils
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager

object W6sMeetingNotifyManager : BasicNotificationManager() {

    private var mLastNotifyHavingEffectTime = -1L
    /**
     * Pending invite messages. Every result delivered to showMeetingNotify removes the ones it
     * looked up, whether or not a window was shown.
     */
    private var mMeetingMessageList = ArrayList<MeetingTemplateMessage>()

    /**
     * Gets one entry per window popNewWindow actually shows; it is emptied only by
     * clearMeetingNoticeDataNotify.
     */
    private var mMeetingNoticeDataList = ArrayList<MeetingNoticeData>()


    /**
     * Appends with no duplicate check; entries stay queued until a showMeetingNotify callback
     * removes the ones it queried.
     */
    fun addMeetingNotify(postMessages: List<MeetingTemplateMessage>) {
        mMeetingMessageList.addAll(postMessages)
    }

    fun getMeetingNoticeDataList() = mMeetingNoticeDataList

    fun addMeetingNoticeDataNotify(postMessages: MeetingNoticeData) {
        mMeetingNoticeDataList.add(postMessages)
    }

    fun clearMeetingNoticeDataNotify() {
        mMeetingNoticeDataList.clear()
    }

    /**
     * The plugin's base URL is set before the query, so the lookup uses the current domain's
     * meeting address.
     */
    fun showMeetingNotify(context: Context) {
        val shardPreferencesUtils = MeetingSharedPreferencesUtils(context)
        shardPreferencesUtils.setMeetingBaseUrl(DomainSettingsManager.getInstance().zoomMeetingUrl)
        // The snapshot holds only the messages being queried, so the removeAll calls below drop
        // exactly those equal entries and keep messages queued while the result is pending.
        val queriedMessages = ArrayList(mMeetingMessageList)
        //会议通知信息
        checkShowMeetingNotice(context, object : IMeetingListener<ArrayList<MeetingData>> {
            override fun onResult(result: ArrayList<MeetingData>) {
                // Fresh MeetingData objects act as the baseline picks, and the isEmpty checks
                // below tell whether any result replaced them.
                var showMeeting = MeetingData()//生效会议信息
                var qtyIndexMeeting = MeetingData()//已开始的会议信息
                for (meetingData in result) {
                    if (!ZoomHelper.canShowMeetingNoticeDialog(meetingData)) {
                        continue
                    }
                    // A candidate replaces the current pick when either of its times is later,
                    // e.g. pick start 100 and reserve 500 against candidate start 200 and reserve
                    // 300 is replaced because 100 < 200. Statuses other than the two below are
                    // ignored.
                    when (meetingData.status) {
                        "Waiting" -> {
                            //排序逻辑
                            if (showMeeting.startTime < meetingData.startTime
                                || showMeeting.reserveStartTime < meetingData.reserveStartTime
                            ) {
                                showMeeting = meetingData
                            }
                        }
                        "Started" -> {
                            //排序逻辑
                            if (qtyIndexMeeting.startTime < meetingData.startTime
                                || qtyIndexMeeting.reserveStartTime < meetingData.reserveStartTime
                            ) {
                                qtyIndexMeeting = meetingData
                            }
                        }
                        else -> {

                        }
                    }
                }
                // Messages sent by the logged-in user are skipped, so an organizer is not shown
                // their own invite.
                val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
                //已开始的会议信息
                if (!TextUtils.isEmpty(qtyIndexMeeting.meetingId) && ZoomHelper.canShowMeetingNoticeDialog(
                        qtyIndexMeeting
                    )
                ) {
                    // This loops over the live queue rather than the snapshot, so a message added
                    // during the query can also match. Only the first match is shown.
                    for (message in mMeetingMessageList) {
                        if (message.from != loginUserId && message.meetingId == qtyIndexMeeting.meetingId) {
                            popNewWindow(
                                context,
                                message,
                                getMeetingNoticeData(message, qtyIndexMeeting)
                            )
                            // The return comes straight after removeAll, so the loop never
                            // continues over the list it just changed. The waiting-meeting branch
                            // is then skipped.
                            mMeetingMessageList.removeAll(queriedMessages)
                            return
                        }
                    }
                }
                //生效会议信息
                if (!TextUtils.isEmpty(showMeeting.meetingId) && ZoomHelper.canShowMeetingNoticeDialog(
                        showMeeting
                    )
                ) {
                    // This is reached only when no started meeting produced a window.
                    for (message in mMeetingMessageList) {
                        if (message.from != loginUserId && message.meetingId == showMeeting.meetingId) {
                            popNewWindow(
                                context,
                                message,
                                getMeetingNoticeData(message, showMeeting)
                            )
                            mMeetingMessageList.removeAll(queriedMessages)
                            return
                        }
                    }
                }
                // Queried messages are dropped even when nothing was shown, so they are not looked
                // up again on the next pass.
                mMeetingMessageList.removeAll(queriedMessages)
            }
        })


    }

    /**
     * Meeting state comes from the plugin's result, while the template actions and data list come
     * from the invite message.
     */
    private fun getMeetingNoticeData(
        meetingMsg: MeetingTemplateMessage,
        showMeeting: MeetingData
    ): MeetingNoticeData {
        val meetingId = showMeeting.meetingId
        val meetingType = showMeeting.meetingType
        val meetingNo = showMeeting.meetingNo
        val meetingName = showMeeting.meetingName
        val organizerId = showMeeting.organizerId
        val organizerName = showMeeting.organizerName
        val status = showMeeting.status
        val startTime = showMeeting.startTime
        val endTime = showMeeting.endTime
        val reserveStartTime = showMeeting.reserveStartTime
        val reserveEndTime = showMeeting.reserveEndTime
        val templateActions = meetingMsg.templateActions
        val templateDataList = meetingMsg.templateDataList
        return MeetingNoticeData(
            meetingId,
            meetingType,
            meetingNo,
            meetingName,
            organizerId,
            organizerName,
            status,
            startTime,
            endTime,
            reserveStartTime,
            reserveEndTime,
            templateActions,
            templateDataList
        )
    }

    /**
     * With an empty queue the listener runs synchronously with an empty list. If no
     * IMeetingMainPlugin service is found, the listener is never called and the queue keeps its
     * messages.
     */
    private fun checkShowMeetingNotice(
        context: Context,
        listener: IMeetingListener<ArrayList<MeetingData>>
    ) {
        val meetingNos = ArrayList<String>()
        for (meeting in mMeetingMessageList) {
            meetingNos.add(meeting.meetingNum)
        }
        if (meetingNos.isEmpty()) {
            listener.onResult(arrayListOf())
            return
        }
        ServiceManager.get(IMeetingMainPlugin::class.java)
            ?.getExternalMeetingsInfo(context, meetingNos, listener)
    }

    /**
     * Every window shown goes through here, so the dedup, the notice-list update and the broadcast
     * stay together.
     */
    private fun popNewWindow(
        context: Context,
        meetingMsg: MeetingTemplateMessage,
        meetingNoticeData: MeetingNoticeData
    ) {
        // A message without a deliveryId is never shown, yet the caller has already returned and
        // will have dropped it from the queue.
        if (TextUtils.isEmpty(meetingMsg.deliveryId)) {
            return
        }
        //正在显示 中的会议消息不显示
        if (meetingMsg.deliveryId in PersonalShareInfo.getInstance().getShowMeetingMessage(context)) {
            return
        }
        // The deliveryId is recorded before broadcasting, so a later pass returns early for the
        // same message.
        PersonalShareInfo.getInstance().setShowMeetingMessageId(context, meetingMsg.deliveryId)
        addMeetingNoticeDataNotify(meetingNoticeData)
        // Only a notice with a start time and no reservation start, the shape of an instant
        // meeting, plays the ring and vibrates.
        if (meetingNoticeData.startTime > 0 && meetingNoticeData.reserveStartTime <= 0) {
            SoundHelper.getInstance().play(ctxApp)
            val ls = longArrayOf(1000, 500, 1000, 500)
            VibratorUtil.Vibrate(ctxApp, ls, true)
        }
        // The local broadcast stays inside this app; receivers match the action and read the
        // notice data from the extra.
        val intent = Intent(ACTION_SHOW_MEETING_NOTIFY_VIEW)
        intent.putExtra(ACTION_SHOW_MEETING_NOTIFY_DATA, meetingNoticeData)
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    /**
     * Both actions carry meetingUrl as their value. The start time defaults to the current time
     * unless the meeting type is 1.
     */
    fun createdMeetingTemplateMessage(
        context: Context,
        meetingId: String,
        meetingUrl: String,
        mSession: Session?,
        setToType: ParticipantType?,
        mMeetingInfo: ResponseMeetingInfo
    ): MeetingTemplateMessage {

        val templateActions = ArrayList<TemplateMessage.TemplateAction>()
        val templateActionCreater = TemplateMessage.TemplateAction()
        templateActionCreater.property = "meeting_enter"
        templateActionCreater.name = context.getString(R.string.meeting_enter)
        templateActionCreater.color = "#434DF4"
        templateActionCreater.value = meetingUrl
        templateActions.add(templateActionCreater)

        val templateActionCreater2 = TemplateMessage.TemplateAction()
        templateActionCreater2.property = "meeting_view"
        templateActionCreater2.name = context.getString(R.string.app_meeting_notify_info)
        templateActionCreater2.color = "#666666"
        templateActionCreater2.value = meetingUrl
        templateActions.add(templateActionCreater2)
        // Title and target alert use the same invite text naming the logged-in user.
        val builder =
            MeetingTemplateMessage.newBuilder().setTemplateType(TemplateType.MEETING)
                // 非指定目标的会议信息
                .setMeetingNum(mMeetingInfo.meetingNo)
                .setMeetingName(mMeetingInfo.meetingName)
                .setMeetingId(meetingId)
                .setMeetingType("ZOOM")
                .setMeetingStartTime(TimeUtil.getCurrentTimeInMillis())
                .setTitle(
                    context.getString(
                        R.string.meeting_action_invite_from_sb,
                        LoginUserInfo.getInstance().getLoginUserName(ctxApp)
                    )
                )
                .setTemplateActionsList(templateActions)
                .setTemplateContents(MeetingTemplateMessage.meetingTemplateContents())
                .setTemplateDataList(
                    MeetingTemplateMessage.meetingTemplateDataList(
                        mMeetingInfo.meetingName, mMeetingInfo.meetingNo
                    )
                )
                .setTargetAlert(
                    context.getString(
                        R.string.meeting_action_invite_from_sb,
                        LoginUserInfo.getInstance().getLoginUserName(ctxApp)
                    )
                )


        // 1: 即时会议, 2: 预约会议
        when (mMeetingInfo.meetingType) {
            // Instant meeting: the current-time start set above is replaced with the meeting's own
            // start time, and a ring sound is attached.
            1 -> {
                builder.setMeetingStartTime(mMeetingInfo.startTime)

                .setTargetSound("meeting_calling_ring_agora.wav")
            }
            // Scheduled meeting: a reservation window is set, and the start time stays at the
            // current time.
            2 -> {
                builder.setMeetingReserveStartTime(mMeetingInfo.reserveStartTime)
                    .setMeetingReserveEndTime(mMeetingInfo.reserveEndTime)
            }
        }
        // Without a session, no recipient fields are set on the message.
        if (mSession != null) {
            //指定通知人
            builder.setDisplayName(mSession.name)
                .setTo(mSession.identifier)
                .setToDomainId(mSession.mDomainId)
                .setToType(setToType)
        }
        return builder.build()
    }
}
