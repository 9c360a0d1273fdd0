/*
 * Builds the logged-in user's meeting identity and drives entry into video meetings through an
 * IMeetingMainPlugin looked up with ServiceManager. Each flow chains asynchronous callbacks: look
 * up the login user, then fetch a user ticket, then fill a MeetingUser with the user's ids,
 * display name, org code, avatar URL and ticket. Before user data is fetched, the domain's zoom
 * meeting URL is stored as the meeting base URL in MeetingSharedPreferencesUtils.
 * actionEnterMeeting builds on getMeetingUserData and chooses between starting, joining by number
 * and joining by app, based on the meeting it looks up. permissionGetMeetingUserData first asks
 * for storage permissions, then camera and audio permissions, and only then fetches user data; two
 * small helpers build a detail URL and decide whether a meeting notice should appear.
 */
package com.selnotro.atwork.utils

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.api.sdk.cordova.CordovaAsyncNetService
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.model.MeetingData
import com.selnotro.zoom.api.model.MeetingListenerComData
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.selnotro.zoom.api.util.MeetingSharedPreferencesUtils
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.service.ServiceManager
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

object ZoomHelper {

    /**
     * 跳转音视频会议
     */
    @JvmStatic
    fun jumpToMeeting(activity: FragmentActivity) {
        // A failure in either the user lookup or the ticket fetch goes to
        // ErrorHandleUtil.handleBaseError, and no meeting dialog is shown.
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(loginUser: User) {
                CordovaAsyncNetService.getUserTicket(activity, object : CordovaAsyncNetService.GetUserTicketListener{
                    override fun getUserTicketSuccess(userTicket: String) {
                        val user = MeetingUser()
                        user.userId = loginUser.mUserId
                        user.domainId = loginUser.mDomainId
                        user.username = loginUser.showName
                        // The org code is read with the application context ctxApp, while the
                        // share URL lookup below uses the activity; both ask PersonalShareInfo for
                        // the current org.
                        user.orgCode = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                        user.userAvatar = ImageCacheHelper.getMediaUrl(loginUser.mAvatar)
                        user.ticket = userTicket
                        // The lazy is created and read at once, so a new
                        // MeetingSharedPreferencesUtils is built on every call; let only scopes
                        // the URL value.
                        DomainSettingsManager.getInstance().zoomMeetingUrl.let {
                            val mSp =
                                lazy { MeetingSharedPreferencesUtils(activity) }
                            mSp.value.setMeetingBaseUrl(it)
                        }
                        val shareUrl = OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(
                            PersonalShareInfo.getInstance().getCurrentOrg(activity))
                        user.w6sZoomShareUrl = shareUrl
                        // The safe call below skips the dialog without any error when the service
                        // lookup returns null.
                        val mMeetingPlugin = ServiceManager.get(IMeetingMainPlugin::class.java)
                        // The last argument is true only when shareUrl is neither null nor empty,
                        // because TextUtils.isEmpty treats both as empty.
                        mMeetingPlugin?.showMeetingTypeDialog(activity, user, TextUtils.isEmpty(shareUrl).not())
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String) {
                        ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
                    }

                })
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
            }
        })
    }

    /**
     * 获取配置数据
     */
    @JvmStatic
    fun getMeetingUserData(
        context: Context,
        orgCode: String,
        listener: IMeetingListener<MeetingUser>
    ) {
        // The base URL is stored before the asynchronous lookups start, so it is in place even if
        // a later step fails.
        val mSp = lazy { MeetingSharedPreferencesUtils(context) }
        DomainSettingsManager.getInstance().zoomMeetingUrl.let {
            mSp.value.setMeetingBaseUrl(it)
        }

        // The listener gets exactly one result per callback path: a filled MeetingUser on success,
        // or a new, empty MeetingUser if either step fails. Callers can only tell failure apart by
        // the empty fields.
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(loginUser: User) {
                CordovaAsyncNetService.getUserTicket(context, object : CordovaAsyncNetService.GetUserTicketListener{
                    override fun getUserTicketSuccess(userTicket: String) {
                        val user = MeetingUser()
                        user.userId = loginUser.mUserId
                        user.domainId = loginUser.mDomainId
                        user.username = loginUser.showName
                        // Unlike jumpToMeeting, the org code comes from the caller, and no share
                        // URL is set.
                        user.orgCode = orgCode
                        user.userAvatar = ImageCacheHelper.getMediaUrl(loginUser.mAvatar)
                        user.ticket = userTicket
                        listener.onResult(user)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String) {
                        listener.onResult(MeetingUser())
                    }

                })
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                listener.onResult(MeetingUser())
            }
        })
    }

    /**
     * 加入视频会议
     */
    @JvmStatic
    fun actionEnterMeeting(
        context: Context,
        orgCode: String,
        meetingNum: String,
        listener: IMeetingListener<Boolean>
    ) {
        // This callback runs even when user data failed, because getMeetingUserData reports
        // failure as an empty MeetingUser rather than an error.
        getMeetingUserData(context, orgCode, object : IMeetingListener<MeetingUser> {
            override fun onResult(meetingUser: MeetingUser) {
                val mMeetingPlugin = ServiceManager.get(IMeetingMainPlugin::class.java)
                // The name and id come from LoginUserInfo, not from meetingUser. userId is later
                // compared with the meeting's organizer.
                val userName = LoginUserInfo.getInstance().getLoginUserName(context)
                val userId = LoginUserInfo.getInstance().getLoginUserId(context)
                // If no plugin is returned, the safe call skips the lookup and the caller's
                // listener is never called.
                mMeetingPlugin?.getExternalMeetingRefresh(context,
                    meetingNum,
                    userName,
                    listener = object : IMeetingListener<ResponseMeetingInfo> {

                        override fun onResult(responseMeetingInfo: ResponseMeetingInfo) {
                            // An empty or null meetingId means the lookup found no usable meeting,
                            // so the flow ends with false.
                            if(TextUtils.isEmpty(responseMeetingInfo.meetingId)){
                                listener.onResult(false)
                                return
                            }

                            // Org settings are keyed by tenant id. If the meeting's tenant is not
                            // among the user's organizations, the flow joins by app straight away
                            // and does not set a meeting user.
                            val mOrgS = PersonalShareInfo().getCurrentUserOrganizationsSettings(context)
                            val orgS = mOrgS[responseMeetingInfo.tenantId]
                            if(orgS == null){
                                mMeetingPlugin.joinMeetingByApp(
                                    context,
                                    responseMeetingInfo.meetingNo,
                                    userName,
                                    listener
                                )
                                return
                            }

                            // The tenant's org code replaces the one passed in, so the plugin
                            // receives the user under the meeting's organization.
                            meetingUser.orgCode = orgS.mOrgCode
                            mMeetingPlugin.setMeetingUser(meetingUser)

                            // Joins by meeting number first and then through the app.
                            fun joinMeetingByNoThenByApp() {
                                // A false result from joinMeetingByNo ends the flow with false,
                                // and joinMeetingByApp is not attempted.
                                val mOrgCode = orgS.mOrgCode
                                mMeetingPlugin.joinMeetingByNo(
                                    context,
                                    true,
                                    0,
                                    mOrgCode,
                                    meetingNum,
                                    userName,
                                    block = object : IMeetingListener<Boolean> {
                                        override fun onResult(result: Boolean) {
                                            if(!result){
                                                listener.onResult(false)

                                                return
                                            }

                                            mMeetingPlugin.joinMeetingByApp(
                                                context,
                                                responseMeetingInfo.meetingNo,
                                                userName,
                                                listener
                                            )
                                        }
                                    })
                            }

                            // Only the organizer, matched by login user id, takes the start path.
                            // Everyone else goes straight to join by number, then by app.
                            if(responseMeetingInfo.organizerId == userId){
                                val mOrgCode = orgS.mOrgCode
                                mMeetingPlugin.startMeeting(
                                    context,
                                    true,
                                    0,
                                    mOrgCode,
                                    responseMeetingInfo,
                                    object : IMeetingListener<MeetingListenerComData> {
                                        override fun onResult(result: MeetingListenerComData) {
                                            // If the start fails, the caller gets false. The join
                                            // paths are not tried as a fallback in that case.
                                            if(!result.resultBoolean){
                                                listener.onResult(false)
                                                return
                                            }

                                            // On result code 50001 the start path falls back to
                                            // joining by meeting number, then opens the meeting
                                            // through joinMeetingByApp.
                                            if(result.resultInt == 50001){
                                                joinMeetingByNoThenByApp()
                                            }else {
                                                //开启会议成功
                                                mMeetingPlugin.joinMeetingByApp(
                                                    context,
                                                    responseMeetingInfo.meetingNo,
                                                    userName,
                                                    listener
                                                )
                                            }
                                        }
                                    })
                            }else{
                                joinMeetingByNoThenByApp()
                            }
                        }
                    })
            }
        })
    }

    /**
     * 获取会议信息
     */
    @JvmStatic
    fun permissionGetMeetingUserData(
        mContext: Context,
        listener: IMeetingListener<MeetingUser>
    ) {
        // The base URL is stored before the permission prompts, so it is set even if the user
        // refuses.
        val mSp = lazy { MeetingSharedPreferencesUtils(mContext) }
        DomainSettingsManager.getInstance().zoomMeetingUrl.let {
            mSp.value.setMeetingBaseUrl(it)
        }

        // A refusal ends with an empty MeetingUser, the same shape getMeetingUserData uses for
        // network failure.
        permissionListener(mContext, object : IMeetingListener<Boolean> {
            override fun onResult(result: Boolean) {
                if(!result){
                    listener.onResult(MeetingUser())
                    return
                }

                // An empty org code is passed, so the resulting MeetingUser carries an empty
                // orgCode unless a later step overwrites it.
                getMeetingUserData(mContext,"", listener)
            }
        })
    }

    /**
     * 视频会议权限
     */
    @JvmStatic
    fun permissionListener(mContext: Context, listener: IMeetingListener<Boolean>) {
        // The permissions are requested one group after another: camera and microphone are
        // requested only after both storage permissions are granted.
        AndPermission.with(mContext)
            .runtime()
            .permission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
            .onGranted(object : Action<List<String?>> {
                override fun onAction(data: List<String?>?) {
                    AndPermission.with(mContext)
                        .runtime()
                        .permission(
                            "android.permission.CAMERA",
                            "android.permission.RECORD_AUDIO"
                        )
                        .onGranted(object : Action<List<String?>> {
                            override fun onAction(data: List<String?>?) {
                                listener.onResult(true)
                            }

                        })
                        .onDenied(object : Action<List<String?>> {
                            override fun onAction(data: List<String?>?) { // 用户不同意获取权限
                                // The caller gets false here only when the denied list is
                                // non-empty. A null or empty list leaves the listener uncalled,
                                // unlike the storage denial below.
                                if (data != null && !data.isEmpty()) {
                                    listener.onResult(false)
                                }
                            }
                        })
                        .start()
                }
            })
            .onDenied(object : Action<List<String?>> {
                override fun onAction(data: List<String?>?) {
                    // A storage denial reports false no matter what list is given, and the camera
                    // and audio request is never made.
                    listener.onResult(false)
                }
            }).start()
    }

    /**
     * 获取会议详情Url
     */
    @JvmStatic
    fun getMeetingActionUrl(baseUrl: String, meetingNo: String, orgCode: String): String {
        // The values are joined in as given, with no URL encoding, and baseUrl is assumed to carry
        // no query. For example, base B, meeting 123 and org o1 give B?no=123&orgCode=o1.
        return "$baseUrl?no=$meetingNo&orgCode=${orgCode}"
    }

    /**
     * 是否显示会议组件
     */
    @JvmStatic
    fun canShowMeetingNoticeDialog(meetingData: MeetingData):Boolean{
        // Any positive startTime counts as a meeting already started, so the notice is shown
        // whatever the reserved time.
        if(meetingData.startTime > 0){
            return true
        }

        // Times are compared with System.currentTimeMillis, so they are in milliseconds, and the
        // window is 900000 ms. A reservation 10 minutes ahead gives 600000 and returns true; 20
        // minutes ahead gives 1200000 and returns false. A reservation already in the past gives a
        // negative difference and also returns true.
        if(meetingData.reserveStartTime > 0
            && meetingData.reserveStartTime - System.currentTimeMillis() <= 15 * 60 * 1000){
            return true
        }

        // A meeting with neither time set, both zero or less, never shows the notice.
        return false
    }
}
