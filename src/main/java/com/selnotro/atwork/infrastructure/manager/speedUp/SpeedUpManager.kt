// Stand-in for the network speed-up SDK (Wangsu SCE), which is not part of this build: init leaves the network as it is.
package com.selnotro.atwork.infrastructure.manager.speedUp

import android.content.Context
import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk
import com.selnotro.atwork.infrastructure.utils.LogUtil

object SpeedUpManager {

    private var sdk: SpeedUpSdk? = null

    fun setSdk(sdk: SpeedUpSdk) {
        this.sdk = sdk
    }

    fun init(context: Context) {
        LogUtil.i("speed up sdk $sdk not available")
    }
}
