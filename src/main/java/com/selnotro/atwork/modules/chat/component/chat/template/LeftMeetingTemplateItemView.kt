/*
 * Shows a meeting template chat message from another user on the left side of the chat and turns
 * taps into entering or viewing the meeting. The constructor that takes a session inflates the
 * layout, wires the listeners and builds a refresh presenter that is given this view.
 * refreshItemView must store the message before the base refresh runs, because the click handlers
 * and getMessage read it. The accessor overrides hand the inflated child views to the base class
 * and the presenter so they can fill and toggle them.
 */
package com.selnotro.atwork.modules.chat.component.chat.template

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView
import com.selnotro.atwork.modules.chat.component.chat.definition.IMeetingTemplateChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MeetingTemplateChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import kotlinx.android.synthetic.main.chat_left_template_meeting.view.*
import java.util.Locale

/**
 * 左侧会议模式 template message 视图
 */
class LeftMeetingTemplateItemView : LeftBasicUserChatItemView, IMeetingTemplateChatView {

    /**
     * Set only by the session constructor; when it is null, a tap on check meeting does nothing.
     */
    private var session: Session? = null

    /**
     * Reading this before refreshItemView throws UninitializedPropertyAccessException, for example
     * on a click or a getMessage call before the view is bound.
     */
    private lateinit var message: MeetingTemplateMessage

    /**
     * This constructor inflates no layout, registers no listeners and creates no presenter.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, session: Session) : super(context) {
        this.session = session
        // findView must run before registerListener, since the listeners are attached to child
        // views that exist only after inflation.
        findView()
        registerListener()
        mChatViewRefreshUIPresenter = MeetingTemplateChatViewRefreshUIPresenter(this)
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.chat_left_template_meeting, this)
    }

    override fun refreshItemView(message: ChatPostMessage) {
        // The cast throws ClassCastException for any other message type. The message is stored
        // before super so the base refresh already sees the new one.
        this.message = message as MeetingTemplateMessage
        super.refreshItemView(message)
    }

    override fun registerListener() {
        super.registerListener()

        llContent.setOnClickListener {
            // In select mode a tap toggles the message's selection flag instead of running an
            // action.
            if (mSelectMode) {
                message.select = !message.select


                select(message.select)
            } else {
                // A tap on the bubble acts only when exactly one button is visible. If enter is
                // shown and check is hidden, the count is 1 and the user joins; if both or neither
                // are visible, nothing happens.
                val templateActions = listOf(
                        tvEnterMeeting.isVisible,
                        tvCheckMeeting.isVisible
                )

                if (templateActions.count { it } == 1) {
                    when {
                        tvEnterMeeting.isVisible -> {
                            handleTvEnterMeetingClick()
                        }
                        tvCheckMeeting.isVisible -> {
                            handleTvCheckMeetingClick()
                        }
                    }
                }

            }
        }

        llContent.setOnLongClickListener {
            if (!mSelectMode) {
                // Returning true consumes the long press so no click follows; in select mode false
                // lets it pass.
                mChatItemLongClickListener.meetingTemplateLongClick(message, anchorInfo)
                true
            } else false
        }

        tvEnterMeeting.setOnClickListener {
            handleTvEnterMeetingClick()
        }

        tvCheckMeeting.setOnClickListener {
            handleTvCheckMeetingClick()
        }
    }

    private fun handleTvCheckMeetingClick() {
        session?.let {
            val url = generateActionCheckMeetingUrl()

            TemplateHelper.routeWebview(context, url, message.templateDataList, it)
        }
    }

    private fun generateActionCheckMeetingUrl(): String {
        // Takes the first action whose property equals "meeting_view" ignoring case, or whose name
        // equals the fixed label; that action's value is the URL.
        val templateActionCheckMeeting = message.templateActions.firstOrNull {
            "meeting_view".equals(it.property, true) || it.name == "查看详情"
        }

         // With no matching action, the URL is built from the current organization's basic meeting
         // URL, the meeting number and the organization.
         return if (null != templateActionCheckMeeting) {
             templateActionCheckMeeting.value
         } else ZoomHelper.getMeetingActionUrl(OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance().getCurrentOrg(context)), message.meetingNum, PersonalShareInfo.getInstance().getCurrentOrg(context))
    }

    private fun handleTvEnterMeetingClick() {
        // The meeting type is uppercased before matching, so the match ignores case; types with no
        // branch do nothing.
        when (message.meetingType.uppercase(Locale.getDefault())) {
            "KETIANYUN" -> {

            }

            "ZOOM" -> {
                // The progress dialog stays up until the listener reports back and is dismissed
                // whether the result is true or false.
                val progressDialogHelper = ProgressDialogHelper(context)
                progressDialogHelper.show(false)
                ZoomHelper.actionEnterMeeting(context, "", message.meetingNum, object: IMeetingListener<Boolean> {
                    override fun onResult(result: Boolean) {
                        progressDialogHelper.dismiss()
                    }
                })


            }


        }
    }

    override fun getContentRootView() = llContent

    override fun getTagLinerLayout(): View? {
        return llTags
    }

    override fun getMessageRootView() = rlRoot

    override fun getMessage() = message

    override fun getSelectView() = ivSelect

    /**
     * This layout has neither a confirm-emergency view nor a message source view, so both return
     * null.
     */
    override fun getConfirmEmergencyView(): TextView? = null

    override fun getMessageSourceView(): MessageSourceView? = null

    override fun getNameView() = tvName

    override fun getSubTitleView() = tvSubTitle

    override fun getAvatarView() = ivAvatar

    override fun templateTitleView() = tvTitle

    override fun templateContentView() = llTemplateContentView

    override fun templateMeetingInfoViewGroup() = llMeetingInfo

    override fun templateMeetingInfoLabelView() = tvMeetingInfo

    override fun templateMeetingInfoValueView() = tvMeetingInfoValue

    override fun templateMeetingStatusViewGroup() = llMeetingStatus

    override fun templateMeetingStatusLabelView() = tvMeetingStatus

    override fun templateMeetingStatusValueView() = tvMeetingStatusValue

    override fun templateMeetingLoadingView() = pbLoadingMeeting

    override fun templateMeetingActionEnterView() = tvEnterMeeting

    override fun templateMeetingActionCheckView() = tvCheckMeeting

    override fun templateMeetingActionDividerView() = vActionDivider
}
