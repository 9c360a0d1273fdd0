/*
 * Fills a meeting card in a chat list: it renders the title and body rows, then sets the status
 * line, an info line (duration or reserved time) and the action buttons to match the meeting's
 * status. The status comes first from the manager's fast local query and then from a remote query
 * whose callback redraws the card. Remote callbacks for a message other than the one bound last
 * are dropped. A runnable posted on a Handler rewrites the duration text once a second while the
 * meeting is STARTING. Two pieces of state are shared: templateMessage, which holds the last bound
 * message, and durationTimeClockRunnable.timeClockId.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.os.Handler
import android.view.View

import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.resToString
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.BaseTemplateContentView
import com.selnotro.atwork.modules.chat.component.TemplateContentSingleView
import com.selnotro.atwork.modules.chat.component.TemplateContentTwoColumnView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.meeting.manager.IMeetingStatusManager
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.modules.meeting.manager.getManger
import com.selnotro.atwork.modules.meeting.manager.MeetingType
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.TimeViewUtil
import com.w6s.ctxApp

/**
 * Binds one MeetingTemplateMessage at a time to the view exposed by IMeetingTemplateChatView.
 * refreshItemView is the only entry point, and every other method is reached from it or from the
 * clock runnable.
 */
class MeetingTemplateChatViewRefreshUIPresenter(private val chatView: IMeetingTemplateChatView): IChatViewRefreshUIPresenter<MeetingTemplateMessage>(chatView){


    /**
     * One runnable instance is reused for the whole presenter life. Its timeClockId holds the
     * deliveryId of the message whose clock was last started.
     */
    private var durationTimeClockRunnable = DurationTimeClockRunnable()

    /**
     * The no-argument Handler runs posted work on the Looper of the thread that built the
     * presenter. The posted runnable writes to views.
     */
    private val handler = Handler()

    /**
     * Set at the start of each refreshItemView. The remote callback and the runnable compare
     * against it to ignore work for a message that is no longer bound. It is only read after
     * refreshItemView has assigned it, because the runnable returns early while timeClockId is
     * null.
     */
    private lateinit var templateMessage: MeetingTemplateMessage

    /**
     * Used when no status is known. It hides both the status and info groups and every action
     * button, and leaves only the loading view showing.
     */
    private fun refreshMeetingUnknownStatusUI() {
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusViewGroup().visibility = View.GONE
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.GONE

        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingLoadingView().visibility = View.VISIBLE
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView().visibility = View.GONE
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView().visibility = View.GONE
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionDividerView().visibility = View.GONE
    }

    /**
     * Maps meetingType case-insensitively, so "zoom" and "Zoom" both give ZOOM. A null type or any
     * unrecognised type maps to UNKNOWN. The returned manager may be null, and callers handle that
     * with safe calls.
     */
    private fun getManager(templateMessage: MeetingTemplateMessage) : IMeetingStatusManager? {
        val type = when(templateMessage.meetingType?.toUpperCase()){
            "ZOOM" -> MeetingType.ZOOM
            "KETIANYUN"-> MeetingType.KETIANYUN
            else -> MeetingType.UNKNOWN
        }
        return getManger(type)
    }

    /**
     * The body is always redrawn first. The local status then decides the first paint of the
     * status area. END and CANCEL return at once, while the other cases fall through to a remote
     * query whose callback may repaint the card and start or stop the clock.
     */
    override fun refreshItemView(templateMessage: MeetingTemplateMessage) {
        this.templateMessage = templateMessage
        val manager = getManager(templateMessage)
        // This log line calls queryMeetingStatusFast once more than the branches below do.
        LogUtil.e("time clock  in refreshItemView msgId -> "+templateMessage.deliveryId+"  timeClock -> "+durationTimeClockRunnable.timeClockId+"  status "+manager?.queryMeetingStatusFast(templateMessage))

        // 先渲染模板消息的UI
        inflateTemplateMessageView(templateMessage)

        // 根据本地已知的会议状态刷新UI
        if(MeetingStatus.END == manager?.queryMeetingStatusFast(templateMessage)){
            // An ended meeting is final. It stops any running clock and returns before the remote
            // query, so an END or CANCEL message never asks the remote side again.
            refreshMeetingEndUI(templateMessage)
            stopMeetingDurationTimeClock()
            return
        }
        if(MeetingStatus.CANCEL == manager?.queryMeetingStatusFast(templateMessage)){
            // A cancelled meeting is handled like an ended one: no clock and no remote query.
            refreshMeetingCancelUI(templateMessage)
            stopMeetingDurationTimeClock()
            return
        }
        if(MeetingStatus.STARTING == manager?.queryMeetingStatusFast(templateMessage)){
            refreshMeetingStartingUI(templateMessage)
            // The clock continues only if this message already owns it. Example: the clock runs
            // for message "A" and the presenter is rebound to "B", which is locally STARTING, so
            // the clock stops. If the remote callback then confirms STARTING for "B", it sets
            // timeClockId to "B" and starts the clock again.
            if(templateMessage.deliveryId != durationTimeClockRunnable.timeClockId){
                stopMeetingDurationTimeClock()
            }else{
                startMeetingDurationTimeClock(templateMessage)
            }
        }
        // STARTING and WAIT_TO_START do not return, so both still go on to the remote query below.
        if(MeetingStatus.WAIT_TO_START == manager?.queryMeetingStatusFast(templateMessage)){
            refreshMeetingWaitToStartUI(templateMessage)
        }

        if(null == manager?.queryMeetingStatusFast(templateMessage)){
            // A null here means either the manager is null or the fast query returned null. With a
            // null manager the safe call below skips the remote query, so the loading view stays
            // shown.
            refreshMeetingUnknownStatusUI()
        }
        // 远端查询会议状态，回调后刷新对应UI
        manager?.queryMeetingStatusAndUpdateMsgRemote(templateMessage){ msgId, status ->
            LogUtil.e("time clock  in queryMeetingStatusAndUpdateMsgRemote back result and  callback msgId -> "+msgId+"  fun msgId -> "+templateMessage.deliveryId+"  new msgId -> "+this.templateMessage.deliveryId+" status -> "+status+"   ")
            // 忽略非当前消息的回调
            if(this.templateMessage.deliveryId != msgId){
                // The check compares against this.templateMessage, which a later refreshItemView
                // may have replaced while the query was running. Past this point, the
                // templateMessage captured by the lambda has the same deliveryId as the bound
                // message.
                return@queryMeetingStatusAndUpdateMsgRemote
            }

            // A remote status outside these four leaves the card as it was, for example still
            // showing the loading view.
            when(status){
                MeetingStatus.STARTING -> {
                    // The clock is not started here; that happens after the when.
                    refreshMeetingStartingUI(templateMessage)
                }

                MeetingStatus.END -> {
                    refreshMeetingEndUI(templateMessage)
                    stopMeetingDurationTimeClock()
                }

                MeetingStatus.CANCEL -> {
                    refreshMeetingCancelUI(templateMessage)
                    stopMeetingDurationTimeClock()
                }

                MeetingStatus.WAIT_TO_START -> {
                    refreshMeetingWaitToStartUI(templateMessage)
                    // A meeting that is back to waiting has no running duration, so any clock is
                    // stopped.
                    stopMeetingDurationTimeClock()
                }
                else -> {

                }
            }

            if(MeetingStatus.STARTING == status ){
                // Starting the clock also removes any pending post first, so repeated STARTING
                // callbacks never queue more than one tick.
                startMeetingDurationTimeClock(templateMessage)
            }

        }
    }

    /**
     * The clock is tied to this message's deliveryId before anything else, which lets the runnable
     * and the check in refreshItemView recognise it. The stop step removes a pending post of the
     * shared runnable, so the post that follows leaves at most one scheduled tick.
     */
    private fun startMeetingDurationTimeClock(templateMessage: MeetingTemplateMessage) {
        durationTimeClockRunnable.timeClockId = templateMessage.deliveryId
        stopMeetingDurationTimeClock()
        LogUtil.e("time clock  in startMeetingDurationTimeClock -> doStartMeetingDurationTimeClock")
        // 进行会议时长计时
        doStartMeetingDurationTimeClock()
    }

    /**
     * The cancelled status text is shown in the accent colour. The info line shows the reserved
     * start and end time only for reserve-type meetings and is hidden for other meetings.
     */
    private fun refreshMeetingCancelUI(posInList: MeetingTemplateMessage) {
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusLabelView().setText(R.string.meeting_status_prefix.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView()
            .setText(R.string.tip_voip_cancel_self.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView()
            .setTextColor(R.color.skin_accent0.toSkinColor(ctxApp))

        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusViewGroup().visibility = View.VISIBLE

        if (posInList.isReserveType()) {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoLabelView()
                .setText(R.string.meeting_reserve_prefix.resToString())
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoValueView().text =
                TimeViewUtil.getShowTime(
                    ctxApp,
                    posInList.meetingReserveStartTime,
                    posInList.meetingReserveEndTime
                )
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.VISIBLE
        } else {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.GONE
        }
        this@MeetingTemplateChatViewRefreshUIPresenter.refreshTemplateActionEndOrCancelUI(posInList)
    }

    /**
     * The info line is chosen by priority. A valid duration comes first, and for example a
     * meetingDuration of 95000 is formatted as 95. The reserved time range comes next, for
     * reserve-type meetings. Otherwise the duration label is shown with an empty value.
     */
    private fun refreshMeetingEndUI(posInList: MeetingTemplateMessage) {
        this@MeetingTemplateChatViewRefreshUIPresenter.refreshTemplateActionEndOrCancelUI(posInList)

        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusLabelView().setText(R.string.meeting_status_prefix.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView().setText(R.string.meeting_end.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView().setTextColor(
            R.color.skin_accent0.toSkinColor(ctxApp)
        )

        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusViewGroup().visibility = View.VISIBLE

        if (posInList.isMeetingDurationValid()) {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoLabelView()
                .setText(R.string.meeting_duration_prefix.resToString())
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoValueView().text =
                VoipHelper.toCallDurationShow(posInList.meetingDuration / 1000)
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.VISIBLE
            return
        } else if(posInList.isReserveType()){
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoLabelView()
                .setText(R.string.meeting_reserve_prefix.resToString())
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoValueView().text =
                TimeViewUtil.getShowTime(
                    ctxApp,
                    posInList.meetingReserveStartTime,
                    posInList.meetingReserveEndTime
                )
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.VISIBLE
            return
        }

        // Fallback for a meeting with no valid duration that is not a reserve meeting: the label
        // is still shown, with a blank value.
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoLabelView().text = R.string.meeting_duration_prefix.resToString()
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoValueView().text = ""

        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.VISIBLE
    }

    /**
     * Paints the duration once from meetingDuration. The clock runnable then rewrites the same two
     * info views each second.
     */
    private fun refreshMeetingStartingUI(posInList: MeetingTemplateMessage) {
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusLabelView().setText(R.string.meeting_status_prefix.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView().setText(R.string.meeting_starting.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView()
            .setTextColor(R.color.skin_primary_text.toSkinColor(ctxApp))
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusViewGroup().visibility = View.VISIBLE

        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoLabelView().setText(R.string.meeting_duration_prefix.resToString())
        // The duration is divided by 1000 before formatting, in the same way as the end UI and the
        // runnable.
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoValueView().text = VoipHelper.toCallDurationShow(posInList.meetingDuration / 1000)
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.VISIBLE

        this@MeetingTemplateChatViewRefreshUIPresenter.refreshTemplateActionStartingUI(posInList)
    }

    /**
     * A waiting meeting shows "not started" in the primary text colour. The reserved time range
     * appears only for reserve-type meetings, and the info group is hidden otherwise.
     */
    private fun refreshMeetingWaitToStartUI(posInList: MeetingTemplateMessage) {
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusLabelView().setText(R.string.meeting_status_prefix.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView()
            .setText(R.string.meeting_not_started.resToString())
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusValueView()
            .setTextColor(R.color.skin_primary_text.toSkinColor(ctxApp))
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingStatusViewGroup().visibility = View.VISIBLE

        if (posInList.isReserveType()) {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoLabelView()
                .setText(R.string.meeting_reserve_prefix.resToString())
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoValueView().text =
                TimeViewUtil.getShowTime(
                    ctxApp,
                    posInList.meetingReserveStartTime,
                    posInList.meetingReserveEndTime
                )
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.VISIBLE
        } else {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoViewGroup().visibility = View.GONE
        }

        // Whether the enter action appears depends on isReserveMeetingCanEnter.
        this@MeetingTemplateChatViewRefreshUIPresenter.refreshTemplateActionWaitToStartUI(posInList)
    }

    /**
     * Schedules a single tick one second from now. Each tick that passes its checks schedules the
     * next one, which keeps the clock running.
     */
    private fun doStartMeetingDurationTimeClock() {
        handler.postDelayed(durationTimeClockRunnable, 1000)
    }

    /**
     * Only removes queued ticks. timeClockId is kept, so a later refreshItemView of the same
     * STARTING message can restart the clock through the equality check there.
     */
    private fun stopMeetingDurationTimeClock() {
        handler.removeCallbacks(durationTimeClockRunnable)
        LogUtil.e("time clock  in stopMeetingDurationTimeClock")
    }

    /**
     * Draws the title and body rows, which are the same for every meeting status.
     */
    private fun inflateTemplateMessageView(templateMessage: MeetingTemplateMessage) {
        val title = templateMessage.title
        setTemplateTitle(title)
        val templateMessageContents = templateMessage.templateContents
        val templateDataList = templateMessage.templateDataList
        // 消息正文数据填充
        setTemplateMessageContentData(templateMessageContents, templateDataList)
    }

    private fun setTemplateTitle(title: String) {
        // 卡片标题数据填充
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateTitleView().text = title
    }

    /**
     * The container is cleared first so that rebinding replaces the rows instead of adding to
     * them. A null or empty content list leaves the body blank.
     */
    private fun setTemplateMessageContentData(
        templateMessageContents: List<List<TemplateMessage.TemplateContent>>,
        templateDataList: List<TemplateMessage.TemplateData>
    ) {
        // 卡片正文数据填充
        this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateContentView().removeAllViews()

        if (ListUtil.isEmpty(templateMessageContents)) {
            return
        }

        // Each inner list is one row. A row with exactly one item becomes a single view. Every
        // other size, including an empty row, goes to the two-column view.
        templateMessageContents.forEach {
            var view: BaseTemplateContentView?
            if (it.size == 1) {
                view = inflateSingleContentData(it[0], templateDataList)
            } else {
                view = inflateTwoColumnContentData(it, templateDataList)
            }
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateContentView().addView(view)
        }
    }

    /**
     * 通过content填充单行的数据
     */
    private fun inflateSingleContentData(
        templateContent: TemplateMessage.TemplateContent,
        templateDataList: List<TemplateMessage.TemplateData>
    ): TemplateContentSingleView {
        // The row view is built with the content container's context, so it inflates under the
        // same theme as the card.
        val singleView = TemplateContentSingleView(this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateContentView().context)
        singleView.setContent(templateContent, templateDataList)

        return singleView
    }

    /**
     * 填充双列的数据
     */
    private fun inflateTwoColumnContentData(
        templateContent: List<TemplateMessage.TemplateContent>,
        templateDataList: List<TemplateMessage.TemplateData>
    ): TemplateContentTwoColumnView {
        // The whole row list is passed on; how more than two items are laid out is decided by
        // TemplateContentTwoColumnView.
        val twoColumnView = TemplateContentTwoColumnView(this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateContentView().context)
        twoColumnView.setContent(templateContent, templateDataList)

        return twoColumnView
    }

    /**
     * For a running meeting, loading is hidden and enter, divider and details are all visible,
     * with enter in the secondary colour.
     */
    private fun refreshTemplateActionStartingUI(templateMessage: MeetingTemplateMessage) {
        templateMessage.run {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingLoadingView().visibility = View.GONE

            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView().visibility = View.VISIBLE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionDividerView().visibility = View.VISIBLE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView().visibility = View.VISIBLE

            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView()
                .setTextColor(R.color.skin_secondary.toSkinColor(ctxApp))
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView().setText(R.string.meeting_enter.resToString())
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView()
                .setTextColor(R.color.skin_primary_text.toSkinColor(ctxApp))
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView().setText(R.string.check_detail.resToString())
        }
    }


    /**
     * For an ended or cancelled meeting, only the details action stays visible; enter and its
     * divider are hidden.
     */
    private fun refreshTemplateActionEndOrCancelUI(templateMessage: MeetingTemplateMessage) {
        templateMessage.run {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingLoadingView().visibility = View.GONE

            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView().visibility = View.GONE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionDividerView().visibility = View.GONE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView().visibility = View.VISIBLE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView()
                .setTextColor(R.color.skin_primary_text.toSkinColor(ctxApp))
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView().setText(R.string.check_detail.resToString())
        }
    }


    /**
     * For a waiting meeting, the enter action and its divider are shown or hidden together, based
     * on isReserveMeetingCanEnter. Their text and colour are set either way.
     */
    private fun refreshTemplateActionWaitToStartUI(templateMessage: MeetingTemplateMessage) {
        templateMessage.run {
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingLoadingView().visibility = View.GONE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView().visibility = if (templateMessage.isReserveMeetingCanEnter()) View.VISIBLE else View.GONE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionDividerView().visibility = if (templateMessage.isReserveMeetingCanEnter()) View.VISIBLE else View.GONE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView().visibility = View.VISIBLE
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView()
                .setTextColor(R.color.skin_secondary.toSkinColor(ctxApp))
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionEnterView().setText(R.string.meeting_enter.resToString())
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView()
                .setTextColor(R.color.skin_primary_text.toSkinColor(ctxApp))
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingActionCheckView().setText(R.string.check_detail.resToString())
        }
    }

    /**
     * A self-rescheduling tick that redraws the bound message's duration until one of its checks
     * fails.
     */
    inner class DurationTimeClockRunnable: Runnable {

        /**
         * Null until the first startMeetingDurationTimeClock call. Until then, any run ends at
         * once.
         */
        var timeClockId: String? = null

        /**
         * Each failed check returns without scheduling another tick. The clock therefore stays
         * stopped, even after the activity becomes visible again, until refreshItemView or a
         * remote STARTING callback starts it.
         */
        override fun run() {
            timeClockId ?: return

            var isVisable = false
            // A null context, or a context that is not a ChatDetailActivity, counts as not visible
            // and ends the clock.
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateContentView().context?.let {
                isVisable = (it as? ChatDetailActivity)?.isVisable() ?: false
            }
            if(!isVisable){
                return
            }
            // If the presenter has been rebound to another message since the clock started, the
            // tick ends so it cannot write that message's card.
            if(this@MeetingTemplateChatViewRefreshUIPresenter.templateMessage.deliveryId != timeClockId){
                return
            }

            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoLabelView().text = R.string.meeting_duration_prefix.resToString()
            // Reads meetingDuration from the currently bound message on every tick; this runnable
            // never changes that value itself.
            val durationShow = VoipHelper.toCallDurationShow(this@MeetingTemplateChatViewRefreshUIPresenter.templateMessage.meetingDuration / 1000)
            this@MeetingTemplateChatViewRefreshUIPresenter.chatView.templateMeetingInfoValueView().text = durationShow

            LogUtil.e("time clock  in runnable -> doStartMeetingDurationTimeClock toCallDurationShow -> $durationShow")
            // Schedules the next tick one second later, through the same Handler and the same
            // runnable instance.
            this@MeetingTemplateChatViewRefreshUIPresenter.doStartMeetingDurationTimeClock()
        }
    }


}
