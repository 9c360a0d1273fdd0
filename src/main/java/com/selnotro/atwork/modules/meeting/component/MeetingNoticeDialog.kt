/*
 * Shows a full-screen dialog that announces a meeting, and lets the user join it, open its details
 * page, or dismiss it. When a started meeting has no reserved start, the init block starts a
 * ringtone and vibration. onCreate sets the theme. onCreateView binds the views, fills the texts
 * and then attaches the click and key handlers. Joining, opening details, tapping the background,
 * pressing back and onStop all stop the sound and vibration. The details URL comes from a matching
 * template action, or is built from the organization's meeting base URL.
 */
package com.selnotro.atwork.modules.meeting.component

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.modules.voip.support.qsy.utils.VibratorUtil
import com.selnotro.atwork.modules.voip.utils.SoundHelper
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.w6s.ctxApp

class MeetingNoticeDialog(private var activity: Activity, private var message: MeetingNoticeData) : BasicUIDialogFragment() {
    private lateinit var rlMeetingDetailInfo: RelativeLayout
    private lateinit var tvMeetingNoticeNum:TextView
    private lateinit var tvMeetingNoticeUserNum:TextView
    private lateinit var tvMeetingNoticeTitle:TextView
    private lateinit var rlMeetingEnter: RelativeLayout
    private lateinit var rlRoot: RelativeLayout

    init {
        // Rings only for a started, unreserved meeting: startTime 5 with reserveStartTime 0
        // alerts, while reserveStartTime 5 stays silent.
        if (message.startTime > 0 && message.reserveStartTime <= 0) {
            SoundHelper.getInstance().play(activity)
            // Four durations passed with a true flag; nothing here stops this alert except the
            // StopVibrate calls in onStop and the handlers below.
            val ls = LongArray(4)
            ls[0] = 1000
            ls[1] = 500
            ls[2] = 1000
            ls[3] = 500
            VibratorUtil.Vibrate(ctxApp, ls, true)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ColorDrawable(0) is fully transparent, so only the inflated layout shows instead of the
        // default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun changeStatusBar(view: View) {
        StatusBarUtil.setTransparentFullScreen(dialog!!.window)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Style 0 is the normal dialog style, combined with a title-less theme for the full-screen
        // look.
        setStyle(0, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Every lateinit view must be bound before initView and registerListener read them.
        val view = inflater.inflate(R.layout.component_meeting_notice_dialog, null)
        tvMeetingNoticeTitle = view.findViewById(R.id.tv_meeting_notice_title)
        tvMeetingNoticeUserNum = view.findViewById(R.id.tv_meeting_notice_username)
        tvMeetingNoticeNum = view.findViewById(R.id.tv_meeting_notice_meeting_num)
        rlMeetingEnter = view.findViewById(R.id.rl_meeting_enter)
        rlMeetingDetailInfo = view.findViewById(R.id.rl_meeting_detail_info)
        rlRoot = view.findViewById(R.id.rl_root)
        initView()
        registerListener()
        return view
    }

    override fun onStop() {
        super.onStop()
        SoundHelper.getInstance().stop()
        VibratorUtil.StopVibrate(ctxApp)
    }

    private fun initView() {
        tvMeetingNoticeTitle.text = message.meetingName
        tvMeetingNoticeUserNum.text = String.format(activity.getString(R.string.meeting_notify_username),message.organizerName)
        tvMeetingNoticeNum.text = String.format(activity.getString(R.string.meeting_notify_num),message.meetingNo)
    }

    private fun registerListener() {
        rlMeetingEnter.setOnClickListener {
            // A null or empty meeting number makes the tap do nothing, and the alert keeps
            // playing.
            if (TextUtils.isEmpty(message.meetingNo)) {
                return@setOnClickListener
            }
            // The progress dialog is closed only by the join callback, while this dialog is
            // dismissed right away without waiting for the result.
            val progressHelper = ProgressDialogHelper(activity)
            progressHelper.show(false)
            // meetingNo is non-empty here, as in the detail click.
            ZoomHelper.actionEnterMeeting(activity,"", message.meetingNo!!, object : IMeetingListener<Boolean> {
                override fun onResult(result: Boolean) {
                    progressHelper.dismiss()
                }
            })
            this@MeetingNoticeDialog.dismiss()
            SoundHelper.getInstance().stop()
            VibratorUtil.StopVibrate(ctxApp)
        }

        rlMeetingDetailInfo.setOnClickListener {

            if (TextUtils.isEmpty(message.meetingNo)) {
                return@setOnClickListener
            }

            // 打开内部详情
            val actionUrl = TemplateHelper.getActionUrl(generateActionCheckMeetingUrl(), message.templateDatas)
            // The chosen URL is first resolved against the message's template data, then opened in
            // a web view with close, share and status-bar options.
            val action = WebViewControlAction.newAction()
                .setUrl(actionUrl)
                .setNeedClose(true)
                .setNeedShare(true)
                .setNeedChangeStatusBar(true)

            UrlRouteHelper.routeUrl(activity, action)

            this@MeetingNoticeDialog.dismiss()
            SoundHelper.getInstance().stop()
            VibratorUtil.StopVibrate(ctxApp)
        }

        // Tapping the background closes the notice without joining.
        rlRoot.setOnClickListener {
            this@MeetingNoticeDialog.dismiss()
            SoundHelper.getInstance().stop()
            VibratorUtil.StopVibrate(ctxApp)
        }

        // Runs after onCreateView, when the fragment's dialog already exists. Back is handled only
        // on ACTION_DOWN and is consumed by returning true; other keys return false for default
        // handling.
        dialog!!.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
                this@MeetingNoticeDialog.dismiss()
                SoundHelper.getInstance().stop()
                VibratorUtil.StopVibrate(ctxApp)
                return@setOnKeyListener true
            }

            false
        }
    }


    private fun generateActionCheckMeetingUrl(): String {
        message.templateAction.forEach {
            // The first action wins if its property matches case-insensitively or its name matches
            // exactly.
            if ("meeting_view".equals(it.property, true)|| "查看详情" == it.name) {
                return it.value

            }
        }

        // If no action matches, the URL is built from the current organization's meeting base URL
        // and the meeting number. The non-null assertion depends on the empty check in the details
        // click.
        return ZoomHelper.getMeetingActionUrl(
            OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance()
                .getCurrentOrg(context)), message.meetingNo!!, PersonalShareInfo.getInstance()
            .getCurrentOrg(context)
        )
    }
}
