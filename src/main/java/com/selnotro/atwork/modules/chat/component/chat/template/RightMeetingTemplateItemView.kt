/*
 * Renders an outgoing meeting-template chat message on the right side of the conversation and
 * wires its taps to meeting actions. The constructor inflates the layout into this view, attaches
 * listeners, and then creates a MeetingTemplateChatViewRefreshUIPresenter, which is given this
 * view so it can reach the widgets through the IMeetingTemplateChatView accessors at the bottom.
 * refreshItemView must run before any click, because the listeners and getMessage read the
 * lateinit message that it stores. In select mode a tap toggles selection; otherwise taps go to
 * the enter-meeting or check-details handlers, which join a meeting through ZoomHelper or open a
 * web page through TemplateHelper.
 */
package com.selnotro.atwork.modules.chat.component.chat.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetingTemplateChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener

class RightMeetingTemplateItemView(context: Context, private val session: Session): RightBasicUserChatItemView(context), IMeetingTemplateChatView {

    /**
     * Set only in refreshItemView, so reading it earlier throws
     * UninitializedPropertyAccessException; every listener depends on a refresh having happened
     * first.
     */
    private lateinit var message: MeetingTemplateMessage

    init {
        // Inflation must come before registerListener, because the listeners are attached through
        // findViewById on children of this layout.
        findView()
        registerListener()

        mChatViewRefreshUIPresenter = MeetingTemplateChatViewRefreshUIPresenter(this)
    }

    private fun findView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.chat_right_template_meeting, this)
    }

    override fun refreshItemView(message: ChatPostMessage) {
        // Stored before calling super, so anything the base refresh reaches, such as getMessage,
        // already sees the new message. A message of any other type fails this cast with
        // ClassCastException.
        this.message = message as MeetingTemplateMessage

        super.refreshItemView(message)
    }

    override fun registerListener() {
        super.registerListener()

        findViewById<LinearLayout>(R.id.llContent).setOnClickListener {
            if (mSelectMode) {
                message.select = !message.select
                select(message.select)

            } else {
                // 仅有一个 action 可见时, 点击内容区域即响应该 action

                val visibleActionCount = listOf(findViewById<TextView>(R.id.tvEnterMeeting).isVisible, findViewById<TextView>(R.id.tvCheckMeeting).isVisible).count { it }
                // Example: if enter is hidden and check is visible, the count is 1 and a tap on
                // the body opens the details. If both or neither are visible, a tap on the body
                // does nothing and the user must press a button.
                if (1 == visibleActionCount) {
                    if (findViewById<TextView>(R.id.tvEnterMeeting).isVisible) {
                        // 进入会议
                        handleTvEnterMeetingClick()

                    } else {
                        // 查看详情
                        findViewById<TextView>(R.id.tvCheckMeeting).let {
                            if (it.isVisible) {
                                handleTvCheckMeetingClick()
                            }
                        }
                    }
                }
            }
        }

        // Returning true consumes the long press and hands it to the long-click listener with
        // anchor info. In select mode, returning false leaves the press unconsumed.
        findViewById<LinearLayout>(R.id.llContent).setOnLongClickListener {
            if (!mSelectMode) {
                mChatItemLongClickListener.meetingTemplateLongClick(message, getAnchorInfo())
                true

            } else {
                false
            }
        }

        findViewById<TextView>(R.id.tvEnterMeeting).setOnClickListener {
            handleTvEnterMeetingClick()
        }

        findViewById<TextView>(R.id.tvCheckMeeting).setOnClickListener {
            handleTvCheckMeetingClick()
        }
    }

    private fun handleTvCheckMeetingClick() {
        session?.let {
            TemplateHelper.routeWebview(context, generateActionCheckMeetingUrl(), message.templateDataList, it)
        }
    }

    /**
     * Prefers an action whose property is meeting_view (ignoring case) or whose name is the
     * view-details label; the return inside let exits the function with that action's value. With
     * no such action, ZoomHelper builds the URL from the current organization's meeting base URL,
     * the meeting number and the organization.
     */
    private fun generateActionCheckMeetingUrl(): String {
        return message.templateActions.find {
            it.property.equals("meeting_view", true) || "查看详情" == it.name
        }?.let {
            return it.value
        }?: ZoomHelper.getMeetingActionUrl(
            OrganizationSettingsManager
                .getInstance()
                .getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance().getCurrentOrg(context)),
            message.meetingNum,
            PersonalShareInfo.getInstance().getCurrentOrg(context)
        )
    }

    private fun handleTvEnterMeetingClick() {
        // Upper-casing makes the match ignore case, so a type of "zoom" or "Zoom" takes the first
        // branch.
        when(message.meetingType.uppercase()) {
            "ZOOM" -> {
                val progressDialog = ProgressDialogHelper(context)
                // The dialog stays up until the listener's onResult, which dismisses it whether
                // the result is true or false.
                progressDialog.show(false)
                ZoomHelper.actionEnterMeeting(context, "", message.meetingNum, object : IMeetingListener<Boolean> {
                    override fun onResult(result: Boolean) {
                        progressDialog.dismiss()
                    }
                })
            }

            "KETIANYUN" -> {

            }

            else -> {}
        }
    }

    /**
     * Each accessor below does a fresh lookup by id in the inflated layout, so they return the
     * right widgets only after findView has run in the constructor.
     */
    override fun getContentRootView(): View {
        return findViewById(R.id.llContent)
    }

    override fun getMessageRootView(): View {
        return findViewById(R.id.rlRoot)
    }

    override fun getMessage(): ChatPostMessage {
        return message
    }

    override fun getChatSendStatusView(): ChatSendStatusView {
        return findViewById(R.id.vChatSendStatus)
    }

    override fun getSelectView(): ImageView {
        return findViewById(R.id.ivSelect)
    }

    override fun getMessageSourceView(): MessageSourceView {
        return findViewById(R.id.vMessageSourceView)
    }

    override fun getAvatarView(): ImageView {
        return findViewById(R.id.ivAvatar)
    }

    override fun templateTitleView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun templateContentView(): ViewGroup {
        return findViewById(R.id.llTemplateContentView)
    }

    override fun templateMeetingInfoViewGroup(): ViewGroup {
        return findViewById(R.id.llMeetingInfo)
    }

    override fun templateMeetingInfoLabelView(): TextView {
        return findViewById(R.id.tvMeetingInfo)
    }

    override fun templateMeetingInfoValueView(): TextView {
        return findViewById(R.id.tvMeetingInfoValue)
    }

    override fun templateMeetingStatusViewGroup(): ViewGroup {
        return findViewById(R.id.llMeetingStatus)
    }

    override fun templateMeetingStatusLabelView(): TextView {
        return findViewById(R.id.tvMeetingStatus)
    }

    override fun templateMeetingStatusValueView(): TextView {
        return findViewById(R.id.tvMeetingStatusValue)
    }

    override fun templateMeetingLoadingView(): ProgressBar {
        return findViewById(R.id.pbLoadingMeeting)
    }

    override fun templateMeetingActionEnterView(): TextView {
        return findViewById(R.id.tvEnterMeeting)
    }

    override fun templateMeetingActionCheckView(): TextView {
        return findViewById(R.id.tvCheckMeeting)
    }

    override fun templateMeetingActionDividerView(): View {
        return findViewById(R.id.vActionDivider)
    }

}
