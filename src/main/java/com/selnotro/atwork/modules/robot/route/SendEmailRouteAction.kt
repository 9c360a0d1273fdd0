/*
 * Searches employees by name and starts a mail composer addressed to every non-null match. If mail
 * is not logged in, it runs the open-mail route instead and reports nothing. Otherwise the
 * employee query calls back, and a non-empty result reports success before permissions are
 * requested. Sending then waits for granted permissions and then the "mail" VPN check, so the
 * composer opens only after both succeed. action() must run before checkPermissionAndOpenEmail,
 * since it sets the shared activity.
 */
package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.selnotro.atwork.db.daoService.EmployeeDaoService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper
import com.w6s.ctxApp

class SendEmailRouteAction(private var mSearchValue: String, val mCallBack: CallBack) {

    /**
     * Set by action(); calling checkPermissionAndOpenEmail first throws because this lateinit
     * field is still unset.
     */
    private lateinit var mContext: Activity

    fun action(context: Activity) {
        mContext = context

        // When not logged in, mCallBack is never called, so callers must not wait on a result in
        // that case.
        if (!K9MailHelper.isMailLogin(ctxApp)) {
            OpenEmailRouteAction().action(context)
            return
        }
        EmployeeDaoService.getInstance()
            .queryEmployeeByEmployeeName(mSearchValue, object : EmployeeDaoService.OnQueryEmployeeListener {

                override fun onEmployeeDataCallback(os: Array<Any?>?) {
                    // A null result returns without calling mCallBack.
                    if (os == null) {
                        return
                    }
                    val list = ArrayList<Any?>()
                    val length = os.size
                    for (i in 0 until length) {
                        // Null entries are skipped; for example, three results with one null give
                        // two addresses.
                        if (os[i] != null) {
                            val o = os[i]

                            list.add((o as Employee).email)
                        }
                    }

                    if (list.size > 0) {
                        // Success is reported as soon as a match exists, before permission or VPN
                        // checks, so a later denial does not change the reported result.
                        mCallBack.onResult(true)
                        checkPermissionAndOpenEmail {
                            // compose a mail addressed to the matched employees
                            val intent = Intent(Intent.ACTION_SEND)
                            // This MIME type limits the chooser to apps that handle email
                            // messages.
                            intent.type = "message/rfc822"
                            intent.putExtra(Intent.EXTRA_EMAIL, list.map { it.toString() }.toTypedArray())
                            context.startActivity(intent)
                        }
                    } else {
                        mCallBack.onResult(false)
                    }
                }
            })
    }

    /**
     * Runs emailAction only after permissions are granted and the VPN handler reaches its end.
     */
    fun checkPermissionAndOpenEmail(emailAction: ()->Unit) {

        val objectArray = arrayOf(
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
        )

        PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(mContext, objectArray, object : PermissionsResultAction() {

                override fun onGranted() {
                    WorkplusVpnManager.handleVpnConnect(mContext, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                        override fun onHandleEnd() {
                            emailAction()
                        }
                    })

                }

                override fun onDenied(permission: String) {
                    val alertInfo = AtworkUtil.getAuthSettingAlert(ctxApp, permission)
                    alertInfo.setOnDismissListener(object: DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            // The app details settings screen opens only when the user confirmed
                            // the alert; other dismissals just close it.
                            if (alertInfo.isConfirm) {
                                AtworkUtil.jumpToAppDetailsSetting(ctxApp)
                            }
                        }
                    })
                    alertInfo.show()
                }

            })
    }

    /**
     * Receives whether the name search found at least one employee.
     */
    interface CallBack {
        fun onResult(isSuccess: Boolean)
    }
}
