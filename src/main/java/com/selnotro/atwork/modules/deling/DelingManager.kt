// Stand-in for the Deling door-lock SDK behind the app's wrapper: the SDK is not in this build, so no lock is ever in range.
package com.selnotro.atwork.modules.deling

import android.content.Context
import com.selnotro.atwork.infrastructure.model.deling.DelingDeleteRecordsAction
import com.selnotro.atwork.infrastructure.model.deling.DelingOpenDoorAction
import com.selnotro.atwork.infrastructure.model.deling.DelingReadRecordsAction
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusDeleteLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusGetLockRecordsListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusOpenDoorCallbackListener
import com.selnotro.atwork.infrastructure.plugin.deling.WorkplusScanDevicesListener
import org.json.JSONArray

/**
 * Deling Bluetooth door locks: the Deling lock SDK is not part of this build, so no lock is ever in range.
 */
object DelingManager {

    const val ERROR_NO_DEVICE = -1

    fun scanDevices(context: Context, listener: WorkplusScanDevicesListener) {
        listener.onSuccess(JSONArray())
    }

    fun openDoor(context: Context, action: DelingOpenDoorAction, listener: WorkplusOpenDoorCallbackListener) {
        listener.onFail(ERROR_NO_DEVICE)
    }

    fun getLockRecords(context: Context, action: DelingReadRecordsAction, listener: WorkplusGetLockRecordsListener) {
        listener.onFail(ERROR_NO_DEVICE)
    }

    fun deleteLockRecords(context: Context, action: DelingDeleteRecordsAction, listener: WorkplusDeleteLockRecordsListener) {
        listener.onFail(ERROR_NO_DEVICE)
    }
}
