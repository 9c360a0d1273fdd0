/*
 * Gson request body holding the Bluetooth address, under "bluetooth_address", for which a pairing
 * barcode is generated; it is empty when not set.
 */
package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName

class ZebraGeneratePairBarcodeRequest(
    @SerializedName("bluetooth_address")
    var bluetoothAddress: String = ""
)
