/*
 * Top-level helpers that drive the Szient organization and login flows: each starts a
 * SzientService flow on Dispatchers.IO, collects it in the coroutine scope of the given activity
 * or context, and reacts by showing an AtworkAlertDialog, opening WebViewActivity on a
 * SzientWidgetManager entry, or answering a Cordova CallbackContext. Organization checks chain
 * from checkShowOrgRemindDialog into getUserActivatedOrg, which calls updateMyUserInfo once the
 * user is logged in. Face login runs faceLogin, then getUserInfo, which hands off to LoginHelper
 * to finish the login. The remaining functions map role levels to labels, decide who may see
 * colleagues' org details, and broadcast a local request to refresh the home menu.
 */
package com.selnotro.atwork.modules.szient.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.responseModel.QueryOrgAndEmpListResponse
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.api.sdk.szient.model.SzientOrgResultInfo
import com.selnotro.atwork.cordova.plugin.login.LoginFLowCordovaPlugin
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.user.LoginToken
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.infrastructure.utils.extension.setStickyBroadcastData
import com.selnotro.atwork.modules.aboutme.fragment.SzientAboutMeFragment
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.SzienPhoneLoginActivity
import com.selnotro.atwork.modules.login.event.sendBizIntegrityStatusEvent
import com.selnotro.atwork.modules.login.event.sendSyncEmployeeStatusEvent
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.szient.service.SzientService
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import org.apache.cordova.CallbackContext
import org.json.JSONObject

/**
 * 寻格 必须可用企业号 弹窗
 */
fun checkShowOrgRemindDialog(activity: Activity, callbackContext: CallbackContext?) {
    // flowOn only moves the upstream request to IO; onEach runs in the activity scope, so building
    // the dialog there stays off the IO thread. A failed request shows nothing and answers a
    // waiting Cordova caller with -1.
    SzientService.getUserOrgList()
        .flowOn(Dispatchers.IO)
        .onStart { }
        .onEach {
            // A non-empty org list moves on to fetch the activated org, and that call answers the
            // Cordova caller itself. An empty list clears the stored role level and asks the user
            // to link an enterprise.
            if ((it as ArrayList<SzientOrgResultInfo>).isNotEmpty()) {
                getUserActivatedOrg(activity, callbackContext)
            } else {
                SzientUserShareInfo.setRoleLevel(ctxApp, "")

                AtworkAlertDialog(activity).apply {
                    setBrightBtnText(R.string.szient_relevance_action)
                    setDeadBtnText(R.string.szient_relevance_cancel)
                    hideTitle()
                    setContent(R.string.szient_no_org)
                    setCanceledOnTouchOutside(true)

                    // Declining answers the caller with code -4. Accepting opens the enterprise
                    // widget and sends no reply to the callback.
                    setClickDeadColorListener {
                        callbackContext?.success(
                                CordovaBasicResponse(
                                        -4,
                                        "没有办事企业"
                                )
                        )
                    }
                    setClickBrightColorListener {
                        val action = WebViewControlAction.newAction()
                                .setUrl(SzientWidgetManager.getEnterpriseWidgetEntry())
                                .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                        val intent = WebViewActivity.getIntent(activity, action)
                        activity.startActivity(intent)

                        dismiss()
                    }
                }.show()
            }
        }
        .onCompletion { }
        .catch { callbackContext?.success(CordovaBasicResponse(-1, "失败")) }
        .launchIn(activity.coroutineScope)
}

/**
 * 获取用户办事企业
 */

fun getUserActivatedOrg(context: Context, callbackContext: CallbackContext?) {
    // Returns early only when the user is not logged in and no Cordova caller is waiting, so a
    // waiting caller still gets a reply without a login.
    if(!LoginUserInfo.getInstance().isLogin(context) && callbackContext == null){
        return
    }
    SzientService.getUserActivatedOrg().flowOn(Dispatchers.IO)
        .onStart { }
        .onEach {
            // Any emitted value that is not a SzientOrgResultInfo counts as having no activated
            // org. A waiting caller triggers an employee sync event and then receives code -4, and
            // the rest of the block is skipped.
            if (it !is SzientOrgResultInfo == true) {
                callbackContext?.also {
                    sendSyncEmployeeStatusEvent()
                }
                callbackContext?.success(
                    CordovaBasicResponse(
                        -4,
                        "没有办事企业"
                    )
                )
                return@onEach
            }
            // The integrity and sync events and the user-info refresh fire only for a logged-in
            // user, checked against the application context when the result arrives.
            if (LoginUserInfo.getInstance().isLogin(ctxApp)) {
                sendBizIntegrityStatusEvent()
                sendSyncEmployeeStatusEvent()
                updateMyUserInfo(ctxApp)
            }
            //首页个人信息
            SzientAboutMeFragment.refreshUserMsg()
            // The success reply is a JSON object with code 0, and the current login status data
            // from LoginFLowCordovaPlugin under result.
            callbackContext?.let {
                val jsonObject = JSONObject()
                jsonObject.put("code", 0)
                jsonObject.put("result", LoginFLowCordovaPlugin.getLoginStatusData(context))
                callbackContext?.success(jsonObject)
            }

        }
        .onCompletion { }
        .catch { callbackContext?.success(CordovaBasicResponse(-1, "失败")) }
        .launchIn(context.coroutineScope)
}


//刷新寻格功能菜单到主页
const val SZIENT_ACTION_GET_ORG = "SZIENT_ACTION_GET_ORG"
const val SZIENT_GET_ORG_DATA = "SZIENT_GET_ORG_DATA"
/**
 * Sends a local broadcast with action SZIENT_ACTION_GET_ORG and extra SZIENT_GET_ORG_DATA set to
 * true. Only receivers registered in this process with LocalBroadcastManager for that action see
 * it.
 */
fun getOrgDataByMain() {
    val intent = Intent(SZIENT_ACTION_GET_ORG)
    intent.putExtra(SZIENT_GET_ORG_DATA, true)
    LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
}

/**
 * Shows the same no-org message as checkShowOrgRemindDialog, but with plain confirm and cancel
 * labels and no Cordova reply. Confirming opens the enterprise widget and dismisses the dialog.
 */
fun showChoiceOrg(context: Context) {
    AtworkAlertDialog(context).apply {
        setBrightBtnText("确定")
        setDeadBtnText("取消")
        hideTitle()
        setContent(R.string.szient_no_org)
        setCanceledOnTouchOutside(true)

        setClickBrightColorListener {
            val action = WebViewControlAction.newAction()
                .setUrl(SzientWidgetManager.getEnterpriseWidgetEntry())
                .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
            val intent = WebViewActivity.getIntent(context, action)
            context.startActivity(intent)

            dismiss()
        }
    }.show()
}

/**
 * Without the JvmName, the extension would compile to the same static faceLogin(Activity, String,
 * ProgressDialogHelper) signature as the function below, and the two would clash on the JVM.
 */
@JvmName("faceLoginOf")
fun Activity.faceLogin(token: String, progressDialogHelper: ProgressDialogHelper) = faceLogin(this, token, progressDialogHelper)

fun faceLogin(activity: Activity, token: String, progressDialogHelper: ProgressDialogHelper) {
    Logger.e("{粤信签小程序}", "{粤信签小程序} 接收到 token, 开始触发请求")
    // A sticky broadcast under ACTION_LOGIN_RECEIVER is stored with the current time before the
    // login request starts.
    setStickyBroadcastData("ACTION_LOGIN_RECEIVER", "", System.currentTimeMillis())

    // The progress dialog opens on start and closes in catch on failure. On success it stays open
    // until getUserInfo completes and dismisses it.
    SzientService.szientLogin("tif_ticket", null, token, "").flowOn(Dispatchers.IO)
            .onStart { progressDialogHelper.show() }
            .onEach {
                getUserInfo(activity, it.mobile, it, progressDialogHelper)
            }
            .catch { e ->
                progressDialogHelper.dismiss()

                // Errors other than HttpResultException show the common error message.
                if (e is HttpResultException) {
                    // Error code 201064 carries a LoginTokenResponseJSON whose mobile and pinId
                    // are passed to SzienPhoneLoginActivity. Other HTTP error codes go to
                    // ErrorHandleUtil.handleErrorLogin.
                    if (e.errorCode == 201064) {
                        //没有绑定手机号
                        val result = e.httpResult!!.resultResponse as LoginTokenResponseJSON
                        val mobile = result.mLoginToken.mobile
                        val pinId = result.mLoginToken.pinId

                        // 跳转至绑定手机界面
                        SzienPhoneLoginActivity.startActivity(activity, mobile, pinId)
                    } else {
                        ErrorHandleUtil.handleErrorLogin(null, e.errorCode, e.errorMsg)
                    }
                } else {
                    AtworkToast.showResToast(R.string.error_common)
                }
            }
            .launchIn(activity.coroutineScope)
}

/**
 * Fetches user info for the phone number and token from the login, and finishes the Szient login
 * only when the result is a QueryOrgAndEmpListResponse. onCompletion dismisses the progress dialog
 * after success and failure alike, and errors go to handleTokenError.
 */
fun getUserInfo(activity: Activity, phoneNum: String?, loginToken: LoginToken, progressDialogHelper: ProgressDialogHelper) {
    SzientService.getMyUserInfo(phoneNum, loginToken).flowOn(Dispatchers.IO)
            .onEach {
                //处理后续操作: 同步用户信息等

                if (it is QueryOrgAndEmpListResponse) {
                    LoginHelper.handleFinishLoginSzient(activity, LoginUserInfo.getInstance().getLoginUserName(activity))
                }
            }
            .onCompletion { progressDialogHelper.dismiss() }
            .catch {
                ErrorHandleUtil.handleTokenError(it)
            }
            .launchIn(activity.coroutineScope)}

//刷新用户信息
fun updateMyUserInfo(context: Context) {
    // No refresh request is made without a stored access token. The result is ignored, and errors
    // are caught and dropped by the empty catch.
    if (TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(context))) {
        return
    }
    SzientService.updateMyUserInfo(LoginUserInfo.getInstance().getLoginUserAccessToken(context)).flowOn(Dispatchers.IO)
        .onEach { }
        .onCompletion { }
        .catch { }
        .launchIn(context.coroutineScope)
}
/**
 * 返回用户类型
 */
fun getEmployeeRole(level: String?): String {
    // Maps level codes L1 to L4 to Chinese role labels. Null or any other value gives an empty
    // string.
    return when (level) {
        "L1" -> {
            "未被企业认证"
        }
        "L2" -> {
            "经办人"
        }
        "L3" -> {
            "管理员"
        }
        "L4" -> {
            "法定代表人"
        }
        else -> {
            ""
        }
    }

}

/**
 * Returns true for the logged-in user's own record. For anyone else only levels L2 and L4 qualify,
 * compared as exact strings, so a null or lowercase level gives false.
 */
fun canShowOrgInfo(context: Context, employee: Employee): Boolean {
    //自己的信息总可查看
    if (employee.userId == LoginUserInfo.getInstance().getLoginUserId(context)) {
        return true
    }
    //经办人和法定代表人可查看本企业其他人信息
    return ("L2" == employee.level || "L4" == employee.level)
}
/**
 * Uses the SIMPLE dialog type. The link button opens the enterprise widget entry with a fixed page
 * title, and tapping outside cancels the dialog.
 */
fun enterpriseWidgetEntryDialog(activity: Activity) {
    val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
        .setContent("您的操作需要关联企业并获得办事权限后才可进行，请先关联。")
        .setBrightBtnText("立即关联")
        .setDeadBtnText("暂不关联")
        .setClickBrightColorListener {
            val action = WebViewControlAction.newAction()
                .setUrl(SzientWidgetManager.getEnterpriseWidgetEntry())
                .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                .setTitle("进度查询")
            val intent = WebViewActivity.getIntent(activity, action)
            activity.startActivity(intent)
        }
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()



}
/**
 * Follows the same pattern as enterpriseWidgetEntryDialog, but the apply button opens the
 * my-permissions widget entry instead of the enterprise entry.
 */
fun myPermissionsWidgetEntryDialog(activity: Activity) {
    val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
        .setContent("您的操作需要获得企业办事权限后才可进行，请先申请办事权限。")
        .setBrightBtnText("立即申请")
        .setDeadBtnText("暂不申请")
        .setClickBrightColorListener {
            val action = WebViewControlAction.newAction()
                .setUrl(SzientWidgetManager.getMyPermissionsWidgetEntry())
                .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                .setTitle("进度查询")
            val intent = WebViewActivity.getIntent(activity, action)
            activity.startActivity(intent)
        }
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
}
