/*
 * Invites people into an existing Zoom meeting. On create it loads the meeting by the number
 * passed in the intent, from a local cache or from the meeting plugin, and turns its current
 * participants into preselected users. It then opens a discussion member picker when the meeting
 * carries a discussion id, and the general contact picker otherwise. When the picker returns OK,
 * the chosen contacts get a meeting template chat message and the plugin is asked to add them as
 * participants. mMeetingInfo is the shared state every later step depends on: it must be loaded
 * before any picker or message code runs, since those steps dereference it with !!.
 */
package com.selnotro.atwork.modules.meeting.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.velbevan.cache.ZoomMeetingCache
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.chat.inter.OnMessageWrapListener
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.meeting.manager.MeetingStatus
import com.selnotro.atwork.modules.meeting.manager.MeetingType
import com.selnotro.atwork.modules.meeting.manager.getManger
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.INetMeetingListener
import com.selnotro.zoom.api.model.BaseResultResponse
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ParticipantsData
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager

abstract class ZoomMeetingInviteBasicActivity : FragmentActivity() {

    /**
     * Set only by getMeetingInfo. If loading fails it stays null, and onCreate finishes before
     * reaching any code that dereferences it.
     */
    var mMeetingInfo: ResponseMeetingInfo?=null
    /**
     * Request codes let onActivityResult tell the two pickers apart: 17 is the contact picker
     * started by addMember, 18 the discussion picker started by zoomRouteDiscussionMemberSelect.
     */
    private var REQUEST_ADD_MEMBERS = 17
    private var REQUEST_DISCUSSION_ADD_MEMBERS = 18
    /**
     * Preselection handed to either picker. It is filled from the meeting's parts, and on the
     * discussion path the login user is added to it as well.
     */
    private val selectUserList = ArrayList<User>()
    private val mRefreshListLock = Object()
    /**
     * Decimal string of the meetingId extra. It serves as the cache key, as the number sent to the
     * plugin lookup, and as the meeting number inside message action URLs.
     */
    private var meetingNo = ""
    /**
     * When non-empty, sendMeetingTemplateMessage addresses the whole discussion instead of a
     * single user.
     */
    var discussionId: String? = null
    /**
     * Set only on the first organization callback, so addMember starts the contact picker at most
     * once even if the listener reports again.
     */
    var selectOrg: Organization?=null
    /**
     * Reads the picker's selection from SelectedContactList and sends invitations. Participants
     * are then added through the plugin, which first needs the meeting user fetched by tenant id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_ADD_MEMBERS) {
                val contactList: MutableList<ShowListItem> = SelectedContactList.getContactList()
                val participantsDataList = mutableListOf<ParticipantsData?>()
                // For example, three picked contacts produce three ParticipantsData entries and
                // three separate chat messages, each addressed to that contact's id within its own
                // domain.
                for (item in contactList) {
                    val data = ParticipantsData()
                        data.participantId = item.id
                        data.participantName = item.participantTitle
                        data.participantAccount = item.participantTitle
                        participantsDataList.add(data)
                        // discussionId is empty on this path, so each message goes to a one-to-one
                        // user session and carries no recipients list.
                        sendMeetingTemplateMessage(item.domainId, item.id, null)
                }
                // Without a tenant id the meeting user cannot be fetched, so the activity closes
                // without adding participants, even though the invitation messages above have
                // already been sent.
                if (TextUtils.isEmpty(mMeetingInfo?.tenantId)) {
                  finish()
                  return
                }
                // Both callbacks are asynchronous. The add result is ignored, and no toast or
                // error is shown for it.
                ZoomHelper.getMeetingUserData(this,mMeetingInfo?.tenantId!!,
                object : IMeetingListener<MeetingUser> {
                    override fun onResult(result: MeetingUser) {
                        ServiceManager.get(IMeetingMainPlugin::class.java)?.meetingPartAdd(this@ZoomMeetingInviteBasicActivity,
                            result,0,mMeetingInfo!!.meetingId!!,participantsDataList
                        ,object : IMeetingListener<Boolean> {
                                override fun onResult(result: Boolean) { }
                            })
                    }

                })
            } else if (requestCode == REQUEST_DISCUSSION_ADD_MEMBERS) {
                val contactList: MutableList<ShowListItem> = SelectedContactList.getContactList()
                val participantsDataList = mutableListOf<ParticipantsData?>()
                val ids = arrayListOf<String>()
                // Ends up holding the domain of the last contact in the list, or an empty string
                // when nothing was picked.
                var domainId = ""
                for (item in contactList) {
                    domainId = item.domainId
                    val data = ParticipantsData()
                    data.participantId = item.id
                    data.participantName = item.participantTitle
                    data.participantAccount = item.participantTitle
                    participantsDataList.add(data)
                    ids.add(item.id)
                }
                // The ids are joined with commas by StringUtils.appendSeparatorStr and set as the
                // message's recipients.
                sendMeetingTemplateMessage(domainId, null, StringUtils.appendSeparatorStr(ids, ","))
                if (TextUtils.isEmpty(mMeetingInfo?.tenantId)) {
                    finish()
                    return
                }
                ZoomHelper.getMeetingUserData(this,mMeetingInfo?.tenantId!!,
                    object : IMeetingListener<MeetingUser> {
                        override fun onResult(result: MeetingUser) {
                            ServiceManager.get(IMeetingMainPlugin::class.java)?.meetingPartAdd(this@ZoomMeetingInviteBasicActivity,
                                result,0,mMeetingInfo!!.meetingId!!,participantsDataList
                                ,object : IMeetingListener<Boolean> {
                                    override fun onResult(result: Boolean) { }
                                })
                        }
                })
            }

        }
        // Runs for every result, OK or cancelled, so the activity never stays open after a picker
        // returns. The asynchronous calls started above still hold a reference to this activity.
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives 0, so meetingNo becomes "0" and the lookup runs with that number.
        val meetingId = intent.getLongExtra("meetingId", 0L)
        selectUserList.clear()
        meetingNo = meetingId.toString()
       getMeetingInfo(object :IMeetingListener<Boolean>{
           override fun onResult(result: Boolean) {
               if(!result){
                   finish()
                   return
               }
               // The discussion branch takes priority: when a discussion id is present, the
               // organization lookup and the contact picker are skipped entirely.
               if(!TextUtils.isEmpty(mMeetingInfo!!.params?.discussionId)){
                   discussionId = mMeetingInfo!!.params?.discussionId
                   zoomRouteDiscussionMemberSelect()
                   return
               }
               OrganizationManager.getInstance().getLocalCurrentOrg(ctxApp,object :OrganizationManager.OnGetOrgListener{
                   override fun success(it: Organization) {
                       if(selectOrg == null){
                           selectOrg = it
                           addMember()
                       }
                   }

               })
           }

       })

    }

    /**
     * Checks the cache first and reports true only once mMeetingInfo is set. An error, or a plugin
     * result that is not a ResponseMeetingInfo, reports false.
     */
    private fun getMeetingInfo(listener: IMeetingListener<Boolean>){
        val meetingCache= ZoomMeetingCache.getInstance().getMeetingCache(meetingNo)
        if(meetingCache!=null){
            mMeetingInfo=meetingCache
            setSelectUser()
            listener?.onResult(true)
        }else{
            // 调sdk方法获取
           ServiceManager.get(IMeetingMainPlugin::class.java)?.getExternalMeetingInfoByNo(this,meetingNo,object :INetMeetingListener{
               override fun onSuccess(result: BaseResultResponse) {
                   if(result is ResponseMeetingInfo){
                       mMeetingInfo = result
                       setSelectUser()
                       listener?.onResult(true)
                   }else{
                       listener?.onResult(false)
                   }
               }

               override fun onError(errorCode: Int, errorMessage: String?) {
                   listener?.onResult(false)
               }

           })
        }
    }
    /**
     * A null or empty parts list returns before the clear, leaving selectUserList as it was.
     * onCreate has already emptied it, so in practice it stays empty.
     */
    private fun setSelectUser(){
        if(mMeetingInfo?.parts.isNullOrEmpty())
            return
        selectUserList.clear()
        mMeetingInfo?.parts?.forEach {
            val user = User()
            user.mUserId = it.participantId
            user.mUsername = it.participantName
            selectUserList.add(user)
        }
    }

    /**
     * Clears the shared SelectedContactList so a previous selection does not leak into this
     * picker, and caps the selection at the meeting's capacity.
     */
    fun addMember() {
        SelectedContactList.clear()
        val controlAction = UserSelectControlAction().apply {
            selectMode = UserSelectActivity.SelectMode.SELECT
            selectedContacts = selectUserList
            needSetNotAllowList = false
            suggestiveHideMe = true
            max = mMeetingInfo!!.capacity
        }
        startActivityForResult(UserSelectActivity.getIntent(this, controlAction), REQUEST_ADD_MEMBERS)
    }

    /**
     * Fetches the login user first and adds it to the preselection before opening the discussion
     * picker. If that fetch fails, the activity simply closes.
     */
    fun zoomRouteDiscussionMemberSelect() {
        ApplicationHelper.getLoginUser(object :UserAsyncNetService.OnQueryUserListener{
            override fun onSuccess(user: User) {
                selectUserList.add(user)
                val controlAction = DiscussionMemberSelectControlAction().apply {
                    this.selectedContacts = selectUserList
                    discussionId = this@ZoomMeetingInviteBasicActivity.discussionId
                    //开始选人
                    selectMode = 3
                }
                // The intent is built with the application context, while the result still returns
                // to this activity because startActivityForResult is called on it.
                val intent = DiscussionMemberSelectActivity.getIntent(ctxApp!!, controlAction)
                startActivityForResult(intent, REQUEST_DISCUSSION_ADD_MEMBERS)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                finish()

            }

        })

    }

    /**
     * Builds one meeting template message with two actions and addresses it to either a discussion
     * or a user session. It then queues the send in the background, shows a success toast and
     * marks the meeting as STARTING in the Zoom manager.
     */
    private fun sendMeetingTemplateMessage(domainId: String, id: String?, discussionMemberIds:String?) {
        if (mMeetingInfo == null) {
            return
        }
        val baseUrl = OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance().getCurrentOrg(this))
        val templateActions = arrayListOf<TemplateMessage.TemplateAction>()
        val templateAction = TemplateMessage.TemplateAction()
        templateAction.property = "meeting_enter"
        templateAction.name = getString(R.string.meeting_enter)
        templateAction.color = "#434DF4"
        // Both actions carry the same URL, built from the organization's meeting base URL,
        // meetingNo and the current organization. They differ only in property, label and color.
        templateAction.value = ZoomHelper.getMeetingActionUrl(baseUrl, meetingNo, PersonalShareInfo.getInstance().getCurrentOrg(this))
        templateActions.add(templateAction)

        val templateAction1 = TemplateMessage.TemplateAction()
        templateAction1.property = "meeting_view"
        templateAction1.name = getString(R.string.app_meeting_notify_info)
        templateAction1.color = "#666666"
        templateAction1.value = ZoomHelper.getMeetingActionUrl(baseUrl, meetingNo, PersonalShareInfo.getInstance().getCurrentOrg(this))
        templateActions.add(templateAction1)

        val displayName = LoginUserInfo.getInstance().getLoginUserName(this)
        val loginUserAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(this)
        val meetingTemplateMessage = MeetingTemplateMessage.newBuilder()
            .setMeetingId(mMeetingInfo!!.meetingId)
            .setMeetingNum(meetingNo)
            .setMeetingName(mMeetingInfo!!.meetingName)
            .setMeetingType("ZOOM")
            .setTemplateType(TemplateType.MEETING)
            .setMeetingStartTime(TimeUtil.getCurrentTimeInMillis())
            .setTitle(getString(R.string.meeting_action_invite_from_sb,LoginUserInfo.getInstance().getLoginUserName(ctxApp)))
            .setTemplateActionsList(templateActions)
            .setTemplateContents(MeetingTemplateMessage.meetingTemplateContents())
            .setTemplateDataList(MeetingTemplateMessage.meetingTemplateDataList(mMeetingInfo!!.meetingName, mMeetingInfo!!.meetingNo))
            .setToDomainId(domainId)
            .setDisplayName(displayName)
            .setDisplayAvatar(loginUserAvatar)
            .setTargetAlert(getString(R.string.meeting_action_invite_from_sb,LoginUserInfo.getInstance().getLoginUserName(ctxApp)))

        val session = Session()
        session.mDomainId = domainId
        // Session and message addressing must match: the discussion id for a group invite,
        // otherwise the single contact id passed in.
        if(!TextUtils.isEmpty(discussionId)){
            session.identifier = discussionId
            session.type = SessionType.Discussion
            meetingTemplateMessage.setTo(discussionId)
                    .setToType(ParticipantType.Discussion)
        }else{
            session.identifier = id
            session.type = SessionType.User
            meetingTemplateMessage.setTo(id)
                    .setToType(ParticipantType.User)
        }
        // Recipients are set only on the discussion path, because the user path passes null here.
        if(!TextUtils.isEmpty(discussionMemberIds))
            meetingTemplateMessage.setRecipients(discussionMemberIds)

        // Type 1 replaces the start time and adds a ring sound, and type 2 attaches the reserved
        // start and end times. Any other type keeps the current time set above.
        when (mMeetingInfo!!.meetingType) {
            1 -> {meetingTemplateMessage.setMeetingStartTime(mMeetingInfo!!.startTime).setTargetSound("meeting_calling_ring_agora.wav")}
            2 -> {
                meetingTemplateMessage.setMeetingReserveStartTime(mMeetingInfo!!.reserveStartTime)
                    .setMeetingReserveEndTime(mMeetingInfo!!.reserveEndTime)
            }

            else -> {}
        }
        val message = meetingTemplateMessage.build()
        ChatService.sendMessageOnBackground(session,message)
        // The toast appears as soon as the send is queued, not after delivery is confirmed, and it
        // is shown once per message, so once per contact on the contact path.
        AtworkToast.showResToast(R.string.send_success)
        getManger(MeetingType.ZOOM)?.updateMeetingStatusFast(message.meetingId, MeetingStatus.STARTING)
    }

    private fun newSendMessage(message: ChatPostMessage?, mSession: Session) {
        ChatService.wrapParticipant(ctxApp, message, mSession, object : OnMessageWrapListener {
            override fun onSuccess(message: PostTypeMessage?) {
                doSendNewMessage(message as ChatPostMessage, mSession)
            }
        })
    }

    private fun doSendNewMessage(message: ChatPostMessage?, mSession: Session) {
        ChatService.sendMessageOnBackground(mSession, message)
    }
}
