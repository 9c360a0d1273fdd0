// Stand-in for the Zebra barcode scanner SDK (scanners over Bluetooth) behind the app's wrapper: the SDK is not part of this build, so no scanner is found.
package com.selnotro.atwork.modules.zebra.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.selnotro.atwork.cordova.plugin.zebra.EventListener
import com.selnotro.atwork.cordova.plugin.zebra.ScannerListListener
import org.json.JSONArray
import java.io.ByteArrayOutputStream

object ZebraManager {

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getScannerList(listener: ScannerListListener) {
        listener.onScannerList(JSONArray())
    }

    /** No scanner of that id is in range, so nothing connects. */
    fun connect(scannerId: Int) {
    }

    fun disconnect(scannerId: Int) {
    }

    /** No scanner sends events. */
    fun bindEventListener(listener: EventListener) {
    }

    /** The data of the barcode that pairs a scanner with this Bluetooth address: the SDK makes it, so there is none. */
    fun generatePairBarcode(context: Context, bluetoothAddress: String): String? {
        return null
    }

    /** A Code 128 barcode of the data, as a base64 PNG. */
    fun generatePairBarImage(context: Context, data: String): String {
        val matrix = Code128Writer().encode(data, BarcodeFormat.CODE_128, 600, 200)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) {
            for (y in 0 until matrix.height) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
    }
}
