// Stand-in for the camera QR scanner: there is no camera here, so it returns at once with nothing
// scanned (RESULT_CANCELED).
package com.selnotro.atwork.modules.qrcode.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class QrcodeScanActivity : Activity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, QrcodeScanActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
