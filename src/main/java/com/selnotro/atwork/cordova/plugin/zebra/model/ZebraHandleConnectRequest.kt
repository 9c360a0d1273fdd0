/*
 * Gson request body naming the scanner, under "scanner_id", that a connect request acts on; the id
 * is 0 when not set.
 */
package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName

class ZebraHandleConnectRequest(
    @SerializedName("scanner_id")
    var scannerId: Int = 0
)
