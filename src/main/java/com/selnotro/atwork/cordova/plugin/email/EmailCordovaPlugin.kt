/*
 * Cordova plugin that lets web pages write an email or open the mail app. execute sends the action
 * name to writeEmail or openEmail, and returns false for any other action so Cordova treats it as
 * unknown. Each path first runs its own checks and reports failure through the callback's error.
 * It then hands a lambda to checkPermissionAndOpenEmail, which requests contacts and calendar
 * permissions, then runs the VPN check for "mail", and only after that runs the lambda.
 */
package com.selnotro.atwork.cordova.plugin.email

import android.content.DialogInterface
import androidx.core.content.ContextCompat

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.K9MailHelper
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * 网页调用 邮箱: 写邮件、打开邮箱
 *
 */
class EmailCordovaPlugin : CordovaPlugin() {

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext) = when (action) {
        "writeEmail" -> {
            writeEmail(rawArgs, callbackContext)
            true
        }
        "openEmail" -> {
            openEmail(rawArgs, callbackContext)
            true
        }

        else -> false
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Unparseable arguments give -1, a
     * disabled email scope gives -1 with a message, a non-empty but illegal address gives -1, and
     * a mailbox that is not logged in gives code 10001.
     */
    private fun writeEmail(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, WriteEmailRequest::class.java)
        if (request == null) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }
        if (!K9MailHelper.hasEmailScope(ctxApp)) {

            val cordovaBasicResponse = CordovaBasicResponse(-1)
            cordovaBasicResponse.message = "域设置邮件已关闭, 请打开后再试!"
            callbackContext.error(cordovaBasicResponse)
            return
        }
        // An empty address skips the legality check, so a request with no recipient still goes
        // ahead.
        if (!StringUtils.isEmpty(request.address) && !request.isLegal()) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }
        if (!K9MailHelper.isMailLogin(ctxApp)) {
            callbackContext.error(CordovaBasicResponse(10001,"邮箱未登录"))
            return
        }

        checkPermissionAndOpenEmail {
            K9MailHelper.sendEmailWithTo(cordova.activity, request)
        }
    }

    /**
     * Unlike writeEmail, this ignores the raw arguments and checks only the email scope.
     */
    private fun openEmail(rawArgs: String, callbackContext: CallbackContext) {
        if (!K9MailHelper.hasEmailScope(ctxApp)) {
            val cordovaBasicResponse = CordovaBasicResponse(-1)
            cordovaBasicResponse.message = "域设置邮件已关闭, 请打开后再试!"
            callbackContext.error(cordovaBasicResponse)
            return
        }

        checkPermissionAndOpenEmail {
            doOpenEmail()
        }
    }

    private fun checkPermissionAndOpenEmail(emailAction: () -> Unit) {

        // The lambda runs only after all three permissions are granted and the VPN check calls
        // onNext. If any permission is denied, the lambda never runs.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this.cordova.activity, arrayOf("android.permission.WRITE_CONTACTS", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"), object : PermissionsResultAction() {
            override fun onGranted() {
                WorkplusVpnManager.handleVpnConnect(cordova.activity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                    override fun onNext() {

                        //vpn检测完成并打开
                        emailAction()
                    }


                })
            }

            override fun onDenied(permission: String) {

                val emailAuthSettingAlert = AtworkUtil.getAuthSettingAlert(ctxApp, permission)
                emailAuthSettingAlert.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {

                        //权限仍未授予时, 再次弹出设置提示
                        if (-1 == ContextCompat.checkSelfPermission(ctxApp, permission)) {
                            // A checkSelfPermission result of -1 is PERMISSION_DENIED, so the
                            // alert comes back on every dismissal until the permission is granted.
                            emailAuthSettingAlert.show()
                        }
                    }

                })
                emailAuthSettingAlert.show()

            }

        })


    }


    /**
     * Sets the attachment path first, then opens the mail account with false and the app id taken
     * from getEmailApp.
     */
    private fun doOpenEmail() {
        K9MailHelper.setMailAttachmentPath(ctxApp)
        K9MailHelper.onK9AccountOpen(cordova.activity,false, K9MailHelper.getEmailApp(ctxApp).mAppId)
    }
}
