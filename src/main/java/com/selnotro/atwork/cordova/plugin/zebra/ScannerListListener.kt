package com.selnotro.atwork.cordova.plugin.zebra

import org.apache.cordova.CallbackContext
import org.json.JSONArray

/**
 * Answers getScannerList with the scanners ZebraManager found.
 */
class ScannerListListener(private val callbackContext: CallbackContext) {

    fun onScannerList(scannerList: JSONArray) {
        callbackContext.success(scannerList)
    }
}
