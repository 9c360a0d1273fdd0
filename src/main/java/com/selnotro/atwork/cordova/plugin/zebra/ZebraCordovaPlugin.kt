/*
 * Bridges Cordova calls to ZebraManager for Zebra scanner pairing, connection and event delivery.
 * execute maps each action string to a private handler, and the handlers parse their JSON
 * arguments with NetGsonHelper. Four of the six handlers run inside checkPermissions, which
 * requests BLUETOOTH_ADMIN and hands the work to a PermissionsResultListener. The barcode handlers
 * answer the callback themselves, while the scanner-list and event handlers pass it to listener
 * objects that answer later.
 */
package com.selnotro.atwork.cordova.plugin.zebra

import android.Manifest
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeRequest
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraGeneratePairBarcodeResponse
import com.selnotro.atwork.cordova.plugin.zebra.model.ZebraHandleConnectRequest
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.w6s.ctxApp
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class ZebraCordovaPlugin: CordovaPlugin() {

    /**
     * Returns true for the six recognised actions even when the handler later fails. Any other
     * action returns false, so Cordova reports it as unknown.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        return when (action) {
            "connect" -> {
                connect(rawArgs, callbackContext)
                true
            }
            "disconnect" -> {
                disconnect(rawArgs, callbackContext)
                true
            }
            "bindEventListener" -> {
                bindEventListener(callbackContext)
                true
            }
            "getScannerList" -> {
                getScannerList(callbackContext)
                true
            }
            "generatePairBarcode" -> {
                generatePairBarcode(rawArgs, callbackContext)
                true
            }
            "generateResetBarcode" -> {
                generateResetBarcode(callbackContext)
                true
            }
            else -> false
        }
    }

    private fun generateResetBarcode(callbackContext: CallbackContext) {
        checkPermissions {
            // A fixed string is rendered into the barcode image and is also returned as the first
            // field of the response, so the page gets the raw data together with its picture.
            val str = "\u000392"
            val barcodeDataString = "base64://${ZebraManager.generatePairBarImage(ctxApp, str)}"

            callbackContext.success(ZebraGeneratePairBarcodeResponse(str, barcodeDataString))
        }
    }

    private fun generatePairBarcode(rawArgs: String, callbackContext: CallbackContext) {
        checkPermissions {
            // A null result from the parser is answered with a bare error, and nothing is
            // generated.
            val request = NetGsonHelper.fromCordovaJson<ZebraGeneratePairBarcodeRequest>(rawArgs, ZebraGeneratePairBarcodeRequest::class.java)

            if (request == null) {
                callbackContext.error()
                return@checkPermissions
            }

            // If ZebraManager gives no hex string for the address, the call still succeeds but
            // both response fields are null. Otherwise the hex string is rendered, and the string
            // and its image are returned together.
            val hexString = ZebraManager.generatePairBarcode(ctxApp, request.bluetoothAddress)
            var barcodeDataString: String? = null
            if (hexString != null) {
                barcodeDataString = "base64://${ZebraManager.generatePairBarImage(ctxApp, hexString)}"
            }
            callbackContext.success(ZebraGeneratePairBarcodeResponse(hexString, barcodeDataString))
        }
    }

    private fun disconnect(rawArgs: String, callbackContext: CallbackContext) {
        // Runs without the permission step. A null request gets an error; otherwise only the
        // scanner id is passed on.
        val request = NetGsonHelper.fromCordovaJson<ZebraHandleConnectRequest>(rawArgs, ZebraHandleConnectRequest::class.java)

        if (request == null) {
            callbackContext.error()
            return
        }

        ZebraManager.disconnect(request.scannerId)
    }

    private fun connect(rawArgs: String, callbackContext: CallbackContext) {
        checkPermissions {
            val request = NetGsonHelper.fromCordovaJson<ZebraHandleConnectRequest>(rawArgs, ZebraHandleConnectRequest::class.java)

            if (request == null) {
                callbackContext.error()
                return@checkPermissions
            }

            ZebraManager.connect(request.scannerId)
        }
    }

    private fun getScannerList(callbackContext: CallbackContext) {
        // The callback goes to ScannerListListener, which is left to answer it.
        ZebraManager.getScannerList(ScannerListListener(callbackContext))
    }

    private fun bindEventListener(callbackContext: CallbackContext) {
        checkPermissions {
            ZebraManager.bindEventListener(EventListener(callbackContext))
        }
    }

    private fun checkPermissions(doAny: () -> Unit) {
        // Only BLUETOOTH_ADMIN is requested, against the Cordova activity. The listener receives
        // both this plugin and doAny, so whether doAny runs depends on how that listener handles
        // the result.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(Manifest.permission.BLUETOOTH_ADMIN), PermissionsResultListener(this, doAny))
    }

}
