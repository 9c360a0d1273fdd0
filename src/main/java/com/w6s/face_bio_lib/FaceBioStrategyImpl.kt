// Stand-in for the face recognition module: the face SDK is not part of this build, so the detection is a photo taken with the camera, which the server compares with the user's face film.
package com.w6s.face_bio_lib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.face_bio_lib.requester.FaceBioParams
import java.util.UUID

class FaceBioStrategyImpl private constructor() {

    companion object {
        private val instance = FaceBioStrategyImpl()

        fun getInstance(): FaceBioStrategyImpl = instance
    }

    fun init(context: Context) {
    }

    fun startFaceBioWorkFlow(activity: Activity, params: FaceBioParams, listener: OnFaceBioDetectListener) {
        val camera = CameraFragment()
        camera.listener = listener
        (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(camera, "FACE_BIO_CAMERA").commitNow()
    }

    /**
     * Takes the photo through the camera, as the face film screen does, and reports it as the
     * detection: the photo as face data, a new token naming the detection.
     */
    class CameraFragment : Fragment() {

        var listener: OnFaceBioDetectListener? = null

        private var photoPath: String? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            retainInstance = true
            photoPath = IntentUtil.camera(this, 1)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val faceData = if (Activity.RESULT_OK == resultCode) FaceBioManager.compressPhoto(photoPath) else null
            if (null == faceData) {
                listener?.onDetectFailure(-1, "no photo taken")
            } else {
                listener?.onDetectSuccess(FaceBioDetectResult(faceData, UUID.randomUUID().toString()))
            }
        }
    }
}
