package com.w6s.face_bio_lib

import com.selnotro.atwork.api.sdk.faceBio.IsFaceBioAuthOpenTask
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.velbevan.threadGear.AsyncTaskThreadPool

object FaceBioManager {

    /**
     * Asks the server whether the account logs in with its face.
     */
    fun isFaceBioAuthOpen(username: String, listener: OnFaceBioResultListener<IsFaceBioAuthResult>) {
        IsFaceBioAuthOpenTask(username, listener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }
}
