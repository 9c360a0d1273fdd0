// Stand-in for the camera QR scanner of an API config: there is no camera here, so it returns
// at once with nothing scanned (RESULT_CANCELED).
package com.selnotro.atwork.modules.dev.fragment

import android.app.Activity
import android.os.Bundle

class ScanApiQrCodeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
