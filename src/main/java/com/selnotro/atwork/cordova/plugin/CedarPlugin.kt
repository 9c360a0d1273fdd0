/*
 * Exposes four lock-related actions to Cordova JavaScript. execute routes each action to a wrapper
 * that asks for fine location permission and, only once it is granted, runs the matching
 * do-method. Do-methods that take arguments parse the raw JSON string into a Deling action object
 * and reply with a bare error when parsing yields null. Otherwise they hand the action to
 * DelingManager with an anonymous listener, which then finishes the Cordova callback on success or
 * failure.
 */
package com.selnotro.atwork.cordova.plugin

import android.Manifest
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener
import com.selnotro.atwork.modules.deling.DelingManager
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext

class CedarPlugin : ContactPlugin() {
    /**
     * Action names are matched exactly. Returning true means the call will be answered later
     * through callbackContext, and false for any other name leaves the action unhandled.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        if ("openDoor" == action) {
            openDoor(rawArgs, callbackContext)
            return true
        }
        if ("getDeviceIds" == action) {
            getDeviceIds(callbackContext)
            return true
        }
        if ("getLockRecord" == action) {
            getLockRecords(rawArgs, callbackContext)
            return true
        }
        if ("deleteLockRecord" == action) {
            deleteLockRecord(rawArgs, callbackContext)
            return true
        }

        return false
    }

    private fun deleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        // The delete starts only from the permission-granted callback, so a denial ends the call
        // with error() before DelingManager is reached.
        requestPermission(callbackContext) {
            doDeleteLockRecord(rawArgs, callbackContext)
        }
    }

    private fun doDeleteLockRecord(rawArgs: String, callbackContext: CallbackContext) {
        // Arguments arrive as a raw JSON string, not a JSONArray, so they are deserialized here. A
        // null result is answered with a codeless error(), while listener failures pass their
        // numeric errorCode.
        val action = NetGsonHelper.fromCordovaJson(rawArgs, DelingDeleteRecordsAction::class.java)
        if (action == null) {
            callbackContext.error()
        } else {
            DelingManager.deleteLockRecords(ctxApp, action, object : WorkplusDeleteLockRecordsListener {
                override fun onSuccess() {
                    callbackContext.success()
                }

                override fun onFail(errorCode: Int) {
                    callbackContext.error(errorCode)
                }
            })
        }
    }

    private fun getLockRecords(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission(callbackContext) {
            doGetLockRecords(rawArgs, callbackContext)
        }
    }

    private fun doGetLockRecords(rawArgs: String, callbackContext: CallbackContext) {
        val action = NetGsonHelper.fromCordovaJson(rawArgs, DelingReadRecordsAction::class.java)
        if (action == null) {
            callbackContext.error()
        } else {
            // The listener's result is handed to success unchanged, so the JavaScript side
            // receives whatever DelingManager delivered.
            DelingManager.getLockRecords(ctxApp, action, object : WorkplusGetLockRecordsListener {
                override fun onSuccess(result: Any?) {
                    callbackContext.success(result)
                }

                override fun onFail(errorCode: Int) {
                    callbackContext.error(errorCode)
                }
            })
        }
    }

    /**
     * Takes no arguments, so scanning needs only the permission grant and cannot fail on parsing.
     */
    private fun getDeviceIds(callbackContext: CallbackContext) {
        requestPermission(callbackContext) {
            doGetDeviceIds(callbackContext)
        }
    }

    private fun doGetDeviceIds(callbackContext: CallbackContext) {
        DelingManager.scanDevices(ctxApp, object : WorkplusScanDevicesListener {
            override fun onSuccess(result: Any?) {
                callbackContext.success(result)
            }

            override fun onFail(errorCode: Int) {
                callbackContext.error(errorCode)
            }
        })
    }

    private fun openDoor(rawArgs: String, callbackContext: CallbackContext) {
        requestPermission(callbackContext) {
            doOpenDoor(rawArgs, callbackContext)
        }
    }

    /**
     * Parsing is split from the door call, so delingOpenDoor only ever receives a non-null
     * DelingOpenDoorAction.
     */
    private fun doOpenDoor(rawArgs: String, callbackContext: CallbackContext) {
        val action = NetGsonHelper.fromCordovaJson(rawArgs, DelingOpenDoorAction::class.java)
        if (action == null) {
            callbackContext.error()
        } else {
            delingOpenDoor(action, callbackContext)
        }
    }

    /**
     * Shared gate for all four actions. It requests ACCESS_FINE_LOCATION against the Cordova
     * activity and runs doAny only from onGranted, so the lock work runs in the permission
     * callback, not inside execute.
     */
    private fun requestPermission(callbackContext: CallbackContext, doAny: () -> Unit) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            cordova.activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            object : PermissionsResultAction() {
                override fun onGranted() {
                    doAny()
                }

                // A denial is reported with a codeless error, the same reply the JavaScript side
                // gets when argument parsing fails.
                override fun onDenied(permission: String) {
                    callbackContext.error()
                }
            },
        )
    }

    /**
     * Success carries no payload, and a failure forwards DelingManager's integer code to the error
     * callback.
     */
    private fun delingOpenDoor(delingOpenDoorRequest: DelingOpenDoorAction, callbackContext: CallbackContext) {
        DelingManager.openDoor(ctxApp, delingOpenDoorRequest, object : WorkplusOpenDoorCallbackListener {
            override fun onSuccess() {
                callbackContext.success()
            }

            override fun onFail(errorCode: Int) {
                callbackContext.error(errorCode)
            }
        })
    }
}
