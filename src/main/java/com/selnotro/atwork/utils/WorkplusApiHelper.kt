/*
 * Connects a meeting plugin interface to the app's contact pickers and chat messaging. The two
 * select entry points store the caller's listener in mListener, look up the login user, and then
 * open a picker activity. The picked result arrives later through setUserSelectData, which
 * forwards it to that stored listener, so a select call must come first or the result is dropped.
 * contactListToMeetingUserSelect turns picked contacts into the plugin's data form.
 * sendInviteMessage builds a meeting template message with enter and view actions, sends it to a
 * user or discussion session, shows a toast and marks the meeting as starting.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.api.IW6sPlugin
import com.velbevan.workplus.api.model.IUserSelectListener
import com.velbevan.workplus.api.model.UserSelectData
import com.velbevan.workplus.api.model.W6sMeetingInfo
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.modules.meeting.manager.MeetingType
import com.selnotro.atwork.modules.meeting.manager.getManger
import com.w6s.ctxApp

class WorkplusApiHelper : IW6sPlugin {

    /**
     * Holds the listener from the most recent select call, and each new call replaces it, so only
     * the latest caller gets results. It stays null until the first select call.
     */
    var mListener: IUserSelectListener? = null

    /**
     * Maps each contact to one UserSelectData in input order, copying id, avatar, domain and
     * participantTitle as the user name. An empty input gives an empty list.
     */
    fun contactListToMeetingUserSelect(contactList: List<ShowListItem>): ArrayList<UserSelectData> {
        val resultList = ArrayList<UserSelectData>()
        for (contact in contactList) {
            val userData = UserSelectData()
            userData.userId = contact.id
            userData.avatar = contact.avatar
            userData.domainId = contact.domainId
            userData.userName = contact.participantTitle
            resultList.add(userData)
        }
        return resultList
    }

    /**
     * Delivers the picker's result to the listener saved by the last select call, and does nothing
     * if no select call has set one.
     */
    override fun setUserSelectData(dataList: ArrayList<UserSelectData>) {
        mListener?.onResult(dataList)
    }

    /**
     * The preselected data is converted to User objects before the login lookup, so the picker
     * opens with them already chosen. Both the picker launch and the failure report happen inside
     * the asynchronous callback, not before this method returns.
     */
    override fun userSelectAction(activity: Activity, maxSelect: Int, mUserSelectDataList: MutableList<UserSelectData>, listener: IUserSelectListener) {
        mListener = listener
        val selectedList = ArrayList<User>()
        for (userSelectData in mUserSelectDataList) {
            val user = User()
            user.mUserId = userSelectData.userId
            user.mAvatar = userSelectData.avatar
            user.mDomainId = userSelectData.domainId
            user.mUsername = userSelectData.userName
            selectedList.add(user)
        }
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(loginUser: User) {
                val action = UserSelectControlAction()

                action.suggestiveHideMe = true
                action.selectMode = UserSelectActivity.SelectMode.SELECT
                action.selectAction = UserSelectActivity.SelectAction.ZOOM_MEETING

                // The shared list is cleared before the preselected users are assigned to the
                // action that opens the picker.
                SelectedContactList.clear()
                // 添加默认选中人员
                action.selectedContacts = selectedList

                action.needSetNotAllowList = false

                action.suggestiveHideMe = true
                action.selectCanNoOne = true
                action.max = maxSelect
                val intent = UserSelectActivity.getIntent(activity, action)
                activity.startActivity(intent)
                // The slide transition is applied right after startActivity, so it animates this
                // launch.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }

            // If the login user cannot be fetched, the listener at once gets an empty list, so the
            // caller is not left waiting, and the error is then passed to the common handler.
            override fun networkFail(errorCode: Int, errorMsg: String) {
                mListener?.onResult(ArrayList())
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
            }

        })

    }

    /**
     * The only preselected user here is the login user returned by the lookup, and the action
     * carries discussionId for the discussion member picker.
     */
    override fun userSelectActionByDiscussion(activity: Activity, maxSelect: Int, discussionId: String, mUserSelectDataList: MutableList<UserSelectData>, listener: IUserSelectListener) {
        mListener = listener
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                val data: MutableList<User> = ArrayList()
                data.add(user)
                val action = DiscussionMemberSelectControlAction()
                action.selectedContacts = data
                action.discussionId = discussionId
                action.selectAction = UserSelectActivity.SelectAction.ZOOM_MEETING
                action.selectMode = 3
                action.max = maxSelect
                // The intent is built with the application context but started from the given
                // activity.
                val intent = DiscussionMemberSelectActivity.getIntent(ctxApp, action)
                activity.startActivity(intent)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                mListener?.onResult(ArrayList())
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
            }
        })
    }

    /**
     * meetingNo must be non-null, because its !! throws NullPointerException. Both actions get the
     * same URL, built from meetingUrl, meetingNo and the current org.
     */
    override fun sendInviteMessage(context: Context, domainId: String, id: String?, discussionMemberIds: String?, meetingInfo: W6sMeetingInfo) {
        val meetingUrl = OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance().getCurrentOrg(context))

        val actionList = ArrayList<TemplateMessage.TemplateAction>()

        val action = TemplateMessage.TemplateAction()
        action.property = "meeting_enter"
        action.name = context.getString(R.string.meeting_enter)
        action.color = "#434DF4"
        action.value = ZoomHelper.getMeetingActionUrl(meetingUrl, meetingInfo.meetingNo!!, PersonalShareInfo.getInstance().getCurrentOrg(context))
        actionList.add(action)

        val actionView = TemplateMessage.TemplateAction()
        actionView.property = "meeting_view"
        actionView.name = context.getString(R.string.app_meeting_notify_info)
        actionView.color = "#666666"
        actionView.value = ZoomHelper.getMeetingActionUrl(meetingUrl, meetingInfo.meetingNo!!, PersonalShareInfo.getInstance().getCurrentOrg(context))
        actionList.add(actionView)

        val loginUserName = LoginUserInfo.getInstance().getLoginUserName(context)
        val loginUserAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context)
        // The builder stays unbuilt so the branches below can still set the recipient type and the
        // times. The start time is set to the current time here, and type 1 later replaces it.
        val messageAfter = MeetingTemplateMessage.newBuilder()
                .setMeetingId(meetingInfo.meetingId)
                .setMeetingNum(meetingInfo.meetingNo)
                .setMeetingName(meetingInfo.meetingName)
                .setMeetingType("ZOOM")
                .setTemplateType(TemplateType.MEETING)
                .setMeetingStartTime(TimeUtil.getCurrentTimeInMillis())
                .setTitle(context.getString(R.string.meeting_action_invite_from_sb, LoginUserInfo.getInstance().getLoginUserName(ctxApp)))
                .setTemplateActionsList(actionList)
                .setTemplateContents(MeetingTemplateMessage.meetingTemplateContents())
                .setTemplateDataList(MeetingTemplateMessage.meetingTemplateDataList(meetingInfo.meetingName, meetingInfo.meetingNo))
                .setToDomainId(domainId)
                .setTo(id)
                .setDisplayName(loginUserName)
                .setDisplayAvatar(loginUserAvatar)


                .setTargetAlert(context.getString(R.string.meeting_action_invite_from_sb, LoginUserInfo.getInstance().getLoginUserName(ctxApp)))
        val session = Session()
        session.mDomainId = domainId
        session.identifier = id

        // A non-empty discussionMemberIds sends to a discussion session with those recipients. A
        // null or empty value sends a one-to-one message to the user session identified by id.
        if (!TextUtils.isEmpty(discussionMemberIds)) {
            //群发消息的情况
            session.type = SessionType.Discussion
            messageAfter.setToType(ParticipantType.Discussion)
            messageAfter.setRecipients(discussionMemberIds)
        } else {
            session.type = SessionType.User
            messageAfter.setToType(ParticipantType.User)
        }

        // A null meetingType, or any value other than 1 or 2, keeps the current-time start and no
        // sound. Type 1 replaces the start with meetingInfo.startTime and adds the ring sound.
        // Type 2 needs non-null reserve start and end times.
        meetingInfo.meetingType?.run {
            when (this) {
                1 -> {
                    messageAfter.setMeetingStartTime(meetingInfo.startTime!!).setTargetSound("meeting_calling_ring_agora.wav")
                }
                2 -> {
                    messageAfter.setMeetingReserveStartTime(meetingInfo.reserveStartTime!!)
                            .setMeetingReserveEndTime(meetingInfo.reserveEndTime!!)
                }
            }
        }

        // The message is built only after all the branches have set their fields, because setters
        // called after build would not reach the sent message.
        val message = messageAfter.build()
        ChatService.sendMessageOnBackground(session, message)
        AtworkToast.showResToast(R.string.send_success)
        // The status update uses the meetingId of the built message, and it is skipped if
        // getManger returns null for ZOOM. The success toast is shown as soon as
        // sendMessageOnBackground returns.
        getManger(MeetingType.ZOOM)?.updateMeetingStatusFast(message.meetingId, MeetingStatus.STARTING)
    }

}
