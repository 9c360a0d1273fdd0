// Stand-in for the face recognition module: the face SDK is not part of this build, so detection always fails.
package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.w6s.face_bio_lib.requester.FaceBioParams

class FaceBioStrategyImpl private constructor() {

    companion object {
        private val instance = FaceBioStrategyImpl()

        fun getInstance(): FaceBioStrategyImpl = instance
    }

    fun init(context: Context) {
    }

    fun startFaceBioWorkFlow(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener) {
        listener.onDetectFailure(-1, "face recognition is not available")
    }
}
