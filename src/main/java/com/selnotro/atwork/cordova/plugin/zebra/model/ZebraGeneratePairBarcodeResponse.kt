package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName

/**
 * The barcode's data and its image ("base64://…").
 */
class ZebraGeneratePairBarcodeResponse(
    @SerializedName("barcode")
    var barcode: String?,
    @SerializedName("barcode_image")
    var barcodeImage: String?
)
