/*
 * Exposes Zoom meeting actions to Cordova pages: starting, joining, opening native meeting
 * screens, inviting and sharing. execute gates every call with a 500 ms fast-trigger check and the
 * canEnterMeeting flag, stores the callback, writes the meeting base URL, and then dispatches.
 * Each handler path must set canEnterMeeting back to true, or later calls are ignored. Join and
 * native-open first go through a two-stage runtime permission request. Meeting data comes from
 * ZoomHelper and the IMeetingMainPlugin service and is kept in mMeetingInfo, discussionId,
 * meetingId and meetingUrl. A discussion member picker started for result then feeds
 * onActivityResult, which sends the meeting message.
 */
package com.selnotro.atwork.cordova.plugin.zoom

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.velbevan.cache.ZoomMeetingCache
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.MediaCenterSyncNetService
import com.selnotro.atwork.api.sdk.upload.model.MediaInfoResponseJson
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.cordova.plugin.zoom.model.JoinMeetingData
import com.selnotro.atwork.cordova.plugin.zoom.model.OpenNativeMeetingData
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils
import com.selnotro.atwork.manager.share.ShareFactory
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.meeting.util.W6sMeetingNotifyManager
import com.selnotro.atwork.modules.robot.route.OpenEmailRouteAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.K9MailHelper
import com.selnotro.atwork.utils.ZoomHelper
import com.selnotro.zoom.api.IMeetingListener
import com.selnotro.zoom.api.IMeetingMainPlugin
import com.selnotro.zoom.api.INetMeetingListener
import com.selnotro.zoom.api.IZoomConfMeetingServiceListenerProxy
import com.selnotro.zoom.api.ZoomRouter
import com.selnotro.zoom.api.ZoomShareDialogListener
import com.selnotro.zoom.api.model.BaseResultResponse
import com.selnotro.zoom.api.model.MeetingUser
import com.selnotro.zoom.api.model.ResponseMeetingInfo
import com.selnotro.zoom.api.model.RouterMeetingInfo
import com.selnotro.zoom.api.model.ShareMeetingData
import com.selnotro.zoom.api.model.ZoomMeetingStatusProxy
import com.selnotro.zoom.api.util.MeetingSharedPreferencesUtils
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.BiCallback
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.RouterErrorResult
import com.xiaojinzi.component.impl.RouterRequest
import com.xiaojinzi.component.impl.RouterResult
import com.xiaojinzi.component.impl.service.ServiceManager
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.Executors

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * Same action names as the string literals matched in execute.
 */
const val OPEN_NATIVE_MEETING = "openNativeMeeting"
const val INVITE_MEETING = "inviteMeeting"
const val START_MEETING = "startMeeting"
const val JOIN_MEETING = "joinMeeting"
const val SHARE_MEETING = "shareMeeting"

//Zoom会议适配插件
class ZoomMeetingPlugin : CordovaPlugin() {

    /**
     * Set false when execute accepts a call, and set back to true somewhere along that handler's
     * path. While it is false, execute returns true without doing anything.
     */
    internal var canEnterMeeting = true //是否可以进入会议,为了规避连点

    /**
     * Filled by getMeetingInfo from the cache or the network. shareToChat and onActivityResult
     * dereference it with !!, so they rely on getMeetingInfo having succeeded first.
     */
    internal var mMeetingInfo: ResponseMeetingInfo? = null

    private var meetingTemplateMessage: MeetingTemplateMessage? = null
    /**
     * Set by shareToChat when the fetched meeting carries a discussion id. A non-empty value makes
     * onActivityResult send one message to that discussion instead of one per contact.
     */
    private var discussionId: String? = null

    /**
     * Overwritten by every accepted execute call; router callbacks answer their own call's context.
     */
    internal var mCallbackContext: CallbackContext? = null //此处为了回传给前端数据,特此保存

    /**
     * Request code passed to startActivityForResult by zoomRouteDiscussionMemberSelect and matched
     * in onActivityResult.
     */
    private var REQUEST_DISCUSSION_ADD_MEMBERS = 1
    private var REQUEST_RESERVATION = 2

    /**
     * Stored by shareToChat just before the member picker opens, so that onActivityResult can
     * build the meeting message once the picker returns.
     */
    private var meetingId = ""
    private var meetingUrl = ""

    /**
     * Lazy, so it is built on the first execute call, when cordova.activity is available. Every
     * accepted call then writes the domain's meeting base URL into it.
     */
    private val zoomMeetingUtils by lazy {
        MeetingSharedPreferencesUtils(cordova.activity)
    }

    override fun execute(action: String?, rawArgs: String?, callbackContext: CallbackContext): Boolean {

        // A second call within 500 ms, or one made while an earlier call still holds
        // canEnterMeeting, reports the action as handled but runs nothing and leaves its callback
        // unanswered.
        if (CommonUtil.isFastTrigger(500)) {
            return true
        } else if (!canEnterMeeting) {
            return true
        } else {
            canEnterMeeting = false

            mCallbackContext = callbackContext
            zoomMeetingUtils.setMeetingBaseUrl(DomainSettingsManager.getInstance().zoomMeetingUrl)

            when (action) {
                "startMeeting" -> {
                    startMeeting(rawArgs, callbackContext)
                    return true
                }
                "inviteMeeting" -> {
                    inviteMeeting(rawArgs, callbackContext)
                    return true
                }
                "joinMeeting" -> {
                    // Join and native-open continue only after storage, camera and audio
                    // permissions are granted. A false result releases the flag so the user can
                    // try again.
                    permissionListener(object : IMeetingListener<Boolean> {
                        override fun onResult(result: Boolean) {
                            if (!result)
                                canEnterMeeting = true
                            else
                                joinMeeting(rawArgs, callbackContext)
                        }

                    })
                    return true
                }
                "openNativeMeeting" -> {
                    permissionListener(object : IMeetingListener<Boolean> {
                        override fun onResult(result: Boolean) {
                            if (!result)
                                canEnterMeeting = true
                            else
                                openNativeMeeting(rawArgs, callbackContext)
                        }

                    })
                    return true
                }
                "shareMeeting" -> {
                    //开启分享弹窗
                    shareMeeting(rawArgs, callbackContext)
                    return true
                }
            }
        }
        // Reached only for an unrecognised or null action. Releasing the flag here stops an
        // unknown action from blocking later calls.
        canEnterMeeting = true
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A null intent returns before any message is built, so a result without data sends
        // nothing.
        if (intent == null) return

        if (REQUEST_DISCUSSION_ADD_MEMBERS == requestCode) {
            // Contacts are read from the shared SelectedContactList, not from the intent. Example:
            // three contacts with discussionId empty give three User-session messages and three
            // toasts. With discussionId set, the first contact only supplies the domain id and
            // name, and one Discussion message is sent.
            val contactsSelected = SelectedContactList.getContactList()
            //处理会议创建给讨论组分享消息

            for (user in contactsSelected) {
                val session = Session().apply {
                    this.mDomainId = user.domainId
                    this.name = user.participantTitle
                }

                // When discussionId is non-empty, a single message is sent to that discussion
                // session rather than to the contacts. Otherwise each iteration sends one message
                // and shows one toast.
                val paticipantType = if (!TextUtils.isEmpty(discussionId)) {
                    session.identifier = discussionId
                    session.type = SessionType.Discussion
                    ParticipantType.Discussion
                } else {
                    session.identifier = user.id
                    session.type = SessionType.User
                    ParticipantType.User

                }

                // mMeetingInfo must already be set by getMeetingInfo; the template pairs it with
                // the meetingId and meetingUrl that shareToChat stored.
                val postMessage = W6sMeetingNotifyManager.createdMeetingTemplateMessage(
                    cordova.activity,
                    meetingId,
                    meetingUrl,
                    session,
                    paticipantType,
                    mMeetingInfo!!
                )

                //通过Normal聊天室发送Meeting
                ChatService.sendMessageOnBackground(session, postMessage)
                AtworkToast.showResToast(R.string.send_success)
                if (paticipantType == ParticipantType.Discussion) break
            }

        }
    }

    /**
     * Asks for storage first, and asks for camera plus audio only after storage is granted. A
     * storage denial releases canEnterMeeting directly and never calls listener. A camera or audio
     * denial calls listener with false only when the denied list has entries.
     */
    private fun permissionListener(listener: IMeetingListener<Boolean>) {
        AndPermission.with(cordova.activity).runtime().permission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).onGranted(object : Action<List<String>> {
            override fun onAction(data: List<String>) {
                // Storage permission are allowed.
                AndPermission.with(cordova.activity).runtime().permission(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ).onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        // Camera and audio permissions are allowed.
                        listener.onResult(true)
                    }
                }).onDenied(object : Action<List<String>?> {
                    override fun onAction(data: List<String>?) {
                        if (data != null && !data.isEmpty()) {
                            // Camera or audio permission is not allowed.
                            listener.onResult(false)
                        }
                    }
                }).start()

            }
        }).onDenied(object : Action<List<String?>?> {
            override fun onAction(data: List<String?>?) {
                // Storage permission are not allowed.
                canEnterMeeting = true
            }
        }).start()
    }

    private fun openNativeMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        // A null parse leaves type null, so no branch below matches.
        val openNativeMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, OpenNativeMeetingData::class.java)
        val type = openNativeMeetingData?.type
        var orgId = openNativeMeetingData?.orgCode
        // An empty or missing org code falls back to the current organisation.
        if (TextUtils.isEmpty(orgId)) {
            orgId = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        ZoomHelper.getMeetingUserData(cordova.activity, orgId!!, object : IMeetingListener<MeetingUser> {
            // Every path through this callback releases canEnterMeeting. An empty user id releases
            // it and returns; every other result, null included, reaches the line after the let.
            override fun onResult(result: MeetingUser?) {
                result?.let {
                    if (TextUtils.isEmpty(it.userId)) {
                        canEnterMeeting = true
                        return
                    }
                    zoomMeetingUtils.setMeetingLoginUserId(LoginUserInfo.getInstance().getLoginUserId(cordova.activity))
                    // The share URL is taken from the current organisation, even when the request
                    // named a different org code.
                    it.w6sZoomShareUrl = OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity))
                    // Type 1 calls createMeet with IMMEDIATELY_TYPE, type 2 calls joinMeet and
                    // type 3 calls reservationMeet, both with JUMP_TYPE. Router success answers
                    // success, and cancel or error answers error. Any other type makes no router
                    // call and leaves the callback unanswered.
                    when (type) {
                        1 -> {
                            Router.withApi(ZoomRouter::class.java).createMeet(cordova.activity, "IMMEDIATELY_TYPE", it, object : BiCallback<Intent> {
                                override fun onSuccess(result: RouterResult?, t: Intent?) {
                                    callbackContext.success()
                                }

                                override fun onCancel(originalRequest: RouterRequest?) {
                                    callbackContext.error()

                                }

                                override fun onError(errorResult: RouterErrorResult?) {
                                    callbackContext.error()
                                }
                            })
                        }
                        2 -> {
                            Router.withApi(ZoomRouter::class.java).joinMeet(cordova.activity, "JUMP_TYPE", it, object : BiCallback<Intent> {
                                override fun onSuccess(result: RouterResult?, t: Intent?) {
                                    callbackContext.success()

                                }

                                override fun onCancel(originalRequest: RouterRequest?) {
                                    callbackContext.error()
                                }

                                override fun onError(errorResult: RouterErrorResult?) {
                                    callbackContext.error()
                                }
                            })
                        }
                        3 -> {
                            Router.withApi(ZoomRouter::class.java).reservationMeet(cordova.activity, "JUMP_TYPE", it, object : BiCallback<Intent> {
                                override fun onSuccess(result: RouterResult?, t: Intent?) {
                                    callbackContext.success()

                                }

                                override fun onCancel(originalRequest: RouterRequest?) {
                                    callbackContext.error()
                                }

                                override fun onError(errorResult: RouterErrorResult?) {
                                    callbackContext.error()
                                }
                            })
                        }
                    }
                }
                canEnterMeeting = true
            }
        })
    }

    private fun joinMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        // The flag is released before the join starts, so during the asynchronous join only the
        // fast-trigger check limits repeat calls.
        canEnterMeeting = true
        //加入Zoom会议
        val joinMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, JoinMeetingData::class.java)
        // A null parse ends here with nothing shown.
        joinMeetingData?.let {
            var orgId = it.orgCode
            if (TextUtils.isEmpty(orgId)) {
                orgId = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
            }

            val progressDialog = ProgressDialogHelper(cordova.activity)
            progressDialog.show(false)
            // A true result answers success. In either case the progress dialog is dismissed and a
            // meeting status listener is registered.
            ZoomHelper.actionEnterMeeting(cordova.activity, orgId, it.meetingNo, object : IMeetingListener<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        callbackContext.success()
                    }
                    progressDialog.dismiss()

                    //注册会议退出的监听
                    ServiceManager.get(IMeetingMainPlugin::class.java)?.zoomCordovarMeetingServiceListener(cordova.activity, object : IZoomConfMeetingServiceListenerProxy {
                        // Answers success again when the meeting reaches
                        // MEETING_STATUS_DISCONNECTING; every other status is ignored.
                        override fun onMeetingStatusChanged(zoomMeetingStatus: ZoomMeetingStatusProxy?, errorCode: Int, internalErrorCode: Int) {
                            when (zoomMeetingStatus) {
                                ZoomMeetingStatusProxy.MEETING_STATUS_DISCONNECTING -> {
                                    callbackContext.success()
                                }
                                else -> {}
                            }
                        }

                    })


                }
            })
        }
    }

    private fun startMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        val routerMeetingInfo = NetGsonHelper.fromCordovaJson(rawArgs, RouterMeetingInfo::class.java)
        // Without parsed meeting info, the flag is released and the call returns without
        // answering.
        if(routerMeetingInfo == null) {
            canEnterMeeting = true
            return
        }

        var orgId = routerMeetingInfo.orgCode
        if (TextUtils.isEmpty(orgId)) {
            orgId = PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity)
        }
        ZoomHelper.getMeetingUserData(cordova.activity, orgId!!, object : IMeetingListener<MeetingUser> {
            override fun onResult(result: MeetingUser?) {
                // Released as soon as the user lookup returns, before the result is checked. A
                // null result or an empty user id then stops without answering.
                canEnterMeeting = true
                result?.let {
                    if (TextUtils.isEmpty(it.userId)) {
                        return
                    }
                    zoomMeetingUtils.setMeetingLoginUserId(LoginUserInfo.getInstance().getLoginUserId(cordova.activity))
                    it.w6sZoomShareUrl = OrganizationSettingsManager.getInstance().getBeeWorksMeetingBasicUrl(PersonalShareInfo.getInstance().getCurrentOrg(cordova.activity))

                    // This reservationMeet overload receives the page's routerMeetingInfo along
                    // with the looked-up user.
                    Router.withApi(ZoomRouter::class.java).reservationMeet(cordova.activity, "JUMP_TYPE", routerMeetingInfo, it, object : BiCallback<Intent> {
                        override fun onSuccess(result: RouterResult?, t: Intent?) {
                            callbackContext.success()
                        }

                        override fun onCancel(originalRequest: RouterRequest?) {
                            callbackContext.error()
                        }

                        override fun onError(errorResult: RouterErrorResult?) {
                            callbackContext.error()
                        }
                    })
                }
            }
        })

    }

    private fun inviteMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        // Releases the flag at once and only shares to chat; this path never answers the callback.
        canEnterMeeting = true
        //将会议邀请分享到聊天
        val shareMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, ShareMeetingData::class.java)
        shareMeetingData?.let {
            shareToChat(it)
        }
    }

    private fun shareMeeting(rawArgs: String?, callbackContext: CallbackContext) {
        canEnterMeeting = true
        val shareMeetingData = NetGsonHelper.fromCordovaJson(rawArgs, ShareMeetingData::class.java)
        shareMeetingData?.let {
            // The share dialog needs a FragmentActivity; with any other activity the share is
            // skipped silently.
            if (cordova.activity !is FragmentActivity)
                return@let

            // The BeeWorks WeChat share enable flag is passed to the dialog. The chosen option is
            // identified by comparing its label with localized string resources, and position is
            // not used.
            ServiceManager.get(IMeetingMainPlugin::class.java)?.showZoomShareDialog(cordova.activity as FragmentActivity, it, BeeWorks.getInstance().config.beeWorksShare.mShareWX.enable, object : ZoomShareDialogListener {
                override fun onResult(position: Int, data: String) {
                    when (data) {
                        cordova.activity.getString(R.string.share_to_chat) -> {
                            // uploadShareMeetingLinkImage makes synchronous network calls, so chat
                            // sharing runs on a newly created cached thread pool instead of the
                            // calling thread.
                            Executors.newCachedThreadPool().submit(Runnable {
                                shareToChatByLink(it)
                            })
                        }
                        cordova.activity.getString(R.string.share_to_wechat) -> {
                            // The upload runs in doInBackground. onPostExecute, on the main
                            // thread, builds the WeChat article with the returned media id as its
                            // cover, and that id may be empty if the upload failed.
                            object : AsyncTask<Void, Void, String>() {
                                override fun doInBackground(vararg p0: Void?): String {
                                    return uploadShareMeetingLinkImage()
                                }

                                override fun onPostExecute(imageStr: String) {
                                    val shareBasics = ShareFactory.factory(cordova.activity, ExternalShareType.ShareType.WXSession)
                                    val shareBaseMessage = ArticleItem().apply {
                                        url = it.outerUrl
                                        title = it.meetingName
                                        // The summary is the meeting_notify_num format string
                                        // filled with the meeting number.
                                        summary = String.format(
                                            cordova.activity.getString(R.string.meeting_notify_num),
                                            it.meetingNo
                                        )
                                        mCoverUrl = ImageCacheHelper.getMediaUrl(imageStr)
                                    }
                                    shareBasics.shareMessage(shareBaseMessage)
                                }
                            }.executeOnExecutor(AsyncTaskThreadPool.getInstance())

                        }
                        cordova.activity.getString(R.string.share_to_email) -> {
                            // Empty copy text returns from onResult without opening email.
                            if (TextUtils.isEmpty(it.copyText)) {
                                return
                            }
                            sendEmail(it.copyText!!)

                        }
                        cordova.activity.getString(R.string.share_to_sms) -> {
                            // smsto: with no recipient opens an SMS composer whose body is the
                            // copy text.
                            val intent = Intent(
                                Intent.ACTION_SENDTO,
                                Uri.parse("smsto:")
                            ).apply {
                                putExtra("sms_body", it.copyText)
                            }
                            cordova.activity.startActivity(intent)
                        }
                        cordova.activity.getString(R.string.copy_meeting_message) -> {
                            val clipboard = ctxApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Puts the copy text on the system clipboard as plain text, then
                            // confirms with a toast.
                            val clipData = ClipData.newPlainText("newPlainTextLabel", it.copyText)
                            clipboard.primaryClip = clipData
                            AtworkToast.showToast(cordova.activity.getString(R.string.copy_message_success))
                        }
                        cordova.activity.getString(R.string.more) -> {
                            val intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_TEXT, it.copyText)
                            // Wraps the plain-text send in a system chooser so the user picks the
                            // target app.
                            val intent4 = Intent.createChooser(intent, "来自workplus分享")
                            cordova.activity.startActivity(intent4)
                        }
                    }
                }

            })
        }
    }

    private fun shareToChat(shareMeetingData: ShareMeetingData) {
        // meetingId, innerUrl, meetingNo and orgCode must all be non-empty; if any one is missing,
        // the share ends silently.
        if (TextUtils.isEmpty(shareMeetingData.meetingId)) {
            return
        }
        if (TextUtils.isEmpty(shareMeetingData.innerUrl)) {
            return
        }
        if (TextUtils.isEmpty(shareMeetingData.meetingNo)) {
            return
        }
        if (TextUtils.isEmpty(shareMeetingData.orgCode)) {
            return
        }
        getMeetingInfo(shareMeetingData.orgCode!!, shareMeetingData.meetingNo!!, object : IMeetingListener<Boolean> {
            override fun onResult(result: Boolean) {
                // A failed meeting lookup ends the share without feedback.
                if (!result) {
                    return
                }
                // The message is built before the discussion check but is only sent on the
                // non-discussion path.
                val message = W6sMeetingNotifyManager.createdMeetingTemplateMessage(cordova.activity, shareMeetingData.meetingId!!, shareMeetingData.innerUrl!!, null, null, mMeetingInfo!!)
                val param = mMeetingInfo!!.params
                // For a meeting tied to a discussion, this stores the discussion id, meetingId and
                // innerUrl and opens the member picker. The message is sent later, from
                // onActivityResult.
                if (param != null && !TextUtils.isEmpty(param.discussionId)) {
                    discussionId = param.discussionId
                    meetingId = shareMeetingData.meetingId!!
                    meetingUrl = shareMeetingData.innerUrl!!
                    zoomRouteDiscussionMemberSelect()
                    return
                }

                val list = ArrayList<ChatPostMessage>()
                list.add(message)

                // Otherwise the single message goes to TransferMessageActivity in SEND mode.
                val transferMessageControlAction = TransferMessageControlAction().apply {
                    this.sendMessageList = list
                    this.sendMode = TransferMessageMode.SEND
                }

                val intent = TransferMessageActivity.getIntent(ctxApp, transferMessageControlAction)
                cordova.activity.startActivity(intent)
            }

        })
    }


    /**
     * Returns a media center id for the bundled meeting logo, or an empty string when both the
     * lookup and the upload fail. The logo is copied to storage, hashed with MD5 and first looked
     * up by that digest, so repeated shares reuse the stored image instead of uploading it again.
     * It blocks on network calls, which is why its callers run it on background threads.
     */
    internal fun uploadShareMeetingLinkImage(): String {
        val path =
            FileUtil.copyImageToSdCard(cordova.activity, R.mipmap.icon_beeworks_meeting_logo, "/icon_beeworks_meeting_logo.jpg")

        val digest = MD5Utils.getDigest(path)

        val getMediaInfoHttpResult =
            MediaCenterSyncNetService.getInstance().getMediaInfo(cordova.activity, digest, "digest")
        if (getMediaInfoHttpResult.isRequestSuccess) {
            val mediaInfoResponseJson = getMediaInfoHttpResult.resultResponse as MediaInfoResponseJson
            if (mediaInfoResponseJson.isLegal) {
                // 存在该 media
                return mediaInfoResponseJson.mediaInfo.id
            }
        }


        // A new random message id tags the upload, and an expire limit of -1 is sent together with
        // the digest and path.
        val msgId = UUID.randomUUID().toString()
        val params =
            UploadFileParamsMaker.newRequest()
                .setMsgId(msgId).setFileDigest(digest).setFilePath(path).setExpireLimit((-1).toLong())
        val httpResult = MediaCenterHttpURLConnectionUtil.getInstance().uploadImageFile(cordova.activity, params)
        // The media id counts only when the response is a BasicResponseJSON and getMediaId returns
        // a non-empty value.
        if (httpResult.isRequestSuccess && httpResult.resultResponse is BasicResponseJSON) {
            val response = httpResult.resultResponse as BasicResponseJSON
            val mediaId = MediaCenterNetManager.getMediaId(response)
            if (!StringUtils.isEmpty(mediaId)) {
                return mediaId
            }
        }
        return ""
    }

    internal fun shareToChatByLink(shareMeetingData: ShareMeetingData) {
        // An empty media id is passed to getMediaUrl unchanged.
        val mediaId = uploadShareMeetingLinkImage()
        val url = ImageCacheHelper.getMediaUrl(mediaId)
        // The share message carries the meeting name, inner URL, logo URL and meeting number, and
        // is sent through TransferMessageActivity in SEND mode.
        val postMessage = ShareChatMessage.makeFakeShareMessage(shareMeetingData.meetingName, shareMeetingData.innerUrl, url, shareMeetingData.meetingNo)

        val list = ArrayList<ChatPostMessage>()
        list.add(postMessage)
        val transferMessageControlAction = TransferMessageControlAction().apply {
            this.sendMessageList = list
            this.sendMode = TransferMessageMode.SEND
        }

        val intent = TransferMessageActivity.getIntent(ctxApp, transferMessageControlAction)
        cordova.activity.startActivity(intent)

    }

    //邮箱
    internal fun sendEmail(content: String) {
        // If no mail account is logged in, the email route action runs instead and the content is
        // dropped.
        if (!K9MailHelper.isMailLogin(ctxApp)) {
            OpenEmailRouteAction().apply {
                action(cordova.activity)
            }
            return
        }

        val workplusEmail = WriteEmailRequest().apply {
            this.content = content
        }

        checkPermissionAndOpenEmail {
            K9MailHelper.sendEmailWithTo(cordova.activity, workplusEmail)
        }
    }

    /**
     * Requests contacts and calendar permissions. The action runs on grant, or after the denial
     * settings alert is dismissed with shouldHandleDismissEvent set, and in both cases only once
     * the mail VPN check reaches ojbk. Each onDenied call names one permission and shows the
     * settings alert for it.
     */
    private fun checkPermissionAndOpenEmail(emailAction: () -> Unit) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
        ), object : PermissionsResultAction() {
            override fun onGranted() {
                WorkplusVpnManager.handleVpnConnect(cordova.activity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {

                    override fun ojbk() {
                        emailAction.invoke()
                    }
                })
            }

            override fun onDenied(permission: String) {
                val dialog = AtworkUtil.getAuthSettingAlert(ctxApp, permission)
                dialog.setOnDismissListener { di ->
                    if (dialog.shouldHandleDismissEvent) {
                        WorkplusVpnManager.handleVpnConnect(cordova.activity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                            override fun ojbk() {
                                emailAction.invoke()
                            }
                        })
                    }
                }
                dialog.show()
            }
        })
    }

    /**
     * A cache hit on the meeting number sets mMeetingInfo and answers true synchronously.
     * Otherwise the user data for the org is fetched and the meeting is requested by number. A
     * result that is not a ResponseMeetingInfo, or an error, answers false. If the
     * IMeetingMainPlugin service is absent, the listener is never called.
     */
    private fun getMeetingInfo(orgId: String, meetingNo: String, listener: IMeetingListener<Boolean>) {
        val meetingInfo = ZoomMeetingCache.getInstance().getMeetingCache(meetingNo)
        if (meetingInfo != null) {
            mMeetingInfo = meetingInfo
            listener.onResult(true)
            return
        }
        ZoomHelper.getMeetingUserData(cordova.activity, orgId, object : IMeetingListener<MeetingUser> {
            override fun onResult(result: MeetingUser?) {
                ServiceManager.get(IMeetingMainPlugin::class.java)?.getMeetingInfoByNo(cordova.activity, result, 0, meetingNo, object : INetMeetingListener {
                    override fun onSuccess(result: BaseResultResponse?) {
                        if (result !is ResponseMeetingInfo) {
                            listener.onResult(false)
                            return
                        }

                        mMeetingInfo = result
                        listener.onResult(true)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        listener.onResult(false)
                    }
                })
            }
        })
    }

    /**
     * Opens the discussion member picker with the login user preselected and this plugin as the
     * result target, so onActivityResult receives REQUEST_DISCUSSION_ADD_MEMBERS. A network
     * failure while fetching the user does nothing.
     */
    private fun zoomRouteDiscussionMemberSelect() {
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                val selectedContacts = ArrayList<User>()
                selectedContacts.add(user)

                val controlAction = DiscussionMemberSelectControlAction().apply {
                    this.selectedContacts = selectedContacts
                    this.discussionId = this@ZoomMeetingPlugin.discussionId
                    this.selectMode = 3
                }

                val intent = DiscussionMemberSelectActivity.getIntent(ctxApp, controlAction)
                cordova.startActivityForResult(this@ZoomMeetingPlugin, intent, REQUEST_DISCUSSION_ADD_MEMBERS)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {

            }
        })
    }
}
