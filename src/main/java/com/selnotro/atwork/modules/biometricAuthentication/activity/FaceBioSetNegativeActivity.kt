/*
 * Captures a face photo with the camera and uploads it through SetFaceBioFilmTask, then reports
 * the outcome to the caller as an activity result. onCreate reads the Mode from the intent and
 * launches the camera at once, keeping the photo path. That path goes into saved state, so a
 * recreated activity reuses it instead of relaunching the camera. After a successful capture the
 * upload runs on AsyncTaskThreadPool behind a progress dialog. On success the activity finishes
 * with RESULT_OK. On failure an alert offers a retake or a finish with
 * RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL. Any other result code is passed straight through.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.IntentUtil
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.w6s.face_bio_lib.SetFaceBioFilmTask

import java.io.Serializable

/**
 *
 *
 * 人脸云端人脸设置 pop 页面
 *
 */
class FaceBioSetNegativeActivity : BaseActivity() {

    /**
     * The enum is Serializable so it can travel as an intent extra and be cast back in onCreate.
     * NEW versus UPDATE sets the boolean passed to SetFaceBioFilmTask.
     */
    enum class Mode : Serializable {
        NEW,
        UPDATE
    }


    private lateinit var photoPath: String
    private lateinit var mode: Mode


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Callers must put a Mode under DATA_MODE, because this non-null cast throws if the extra
        // is absent.
        mode = intent.getSerializableExtra(DATA_MODE) as Mode

        // The camera opens at once. On recreation the pending photo path is restored instead.
        photoPath = savedInstanceState?.getString(STATE_PHOTO_PATH) ?: IntentUtil.camera(this, REQUEST_GET_CAMERA)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This check lets a save that happens before photoPath is assigned skip the key instead of
        // throwing.
        if (::photoPath.isInitialized) {
            outState.putString(STATE_PHOTO_PATH, photoPath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // On a successful capture the photo is sent as the face film behind the progress dialog.
            requestCode == REQUEST_GET_CAMERA && Activity.RESULT_OK == resultCode -> {
                val progressDialogHelper = ProgressDialogHelper(this)
                progressDialogHelper.show(false)
                // The third argument is true only for NEW and false for UPDATE. Both callbacks
                // dismiss the dialog before finishing or prompting.
                SetFaceBioFilmTask(this, photoPath, Mode.NEW == mode, object : OnFaceBioResultListener<SetFaceBioFilmResult> {
                    override fun onSuccess(result: SetFaceBioFilmResult) {
                        progressDialogHelper.dismiss()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFailure(errorCode: Int, errorMsg: String?) {
                        progressDialogHelper.dismiss()
                        handleFinishOnError()
                    }
                }).executeOnExecutor(AsyncTaskThreadPool.getInstance())
            }
            else -> {
                // Any other request, or a cancelled capture, finishes with the camera's own code.
                // For example, RESULT_CANCELED (0) reaches the caller as 0.
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun changeStatusBar() {
        // Makes the status bar transparent and full screen, so this pop-style page overlays the
        // caller.
        StatusBarUtil.setTransparentFullScreen_v2(this)
    }

    private fun handleFinishOnError() {
        // Both modes take the alert branch. Tapping outside and pressing back are disabled, so the
        // user must either retake or give up.
        when(mode) {
            Mode.NEW, Mode.UPDATE -> {
                AtworkAlertDialog(this, AtworkAlertDialog.Type.SIMPLE)
                        .setContent(R.string.change_face_negative_failed)
                        .setBrightBtnText(R.string.open_camera)
                        .setClickBrightColorListener {
                            // The retake's path replaces the old one, so the next RESULT_OK
                            // uploads the new photo.
                            photoPath = IntentUtil.camera(this@FaceBioSetNegativeActivity, REQUEST_GET_CAMERA)
                        }
                        .setClickDeadColorListener {
                            // A value of -10 differs from RESULT_OK (-1) and RESULT_CANCELED (0),
                            // so callers can tell an upload failure from a cancel.
                            setResult(RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL)
                            finish()
                        }
                        .setAlertCanceledOnTouchOutside(false)
                        .setForbiddenBack()
                        .show()
            }

            else -> {
                setResult(RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL)
                finish()
            }
        }

    }

    companion object {


        const val DATA_MODE = "DATA_MODE"


        /**
         * These are request codes for callers of startActivityForResult. REQUEST_GET_CAMERA stays
         * private to the camera launches made here.
         */
        const val REQUEST_SET_NEGATIVE_NEW = 1
        const val REQUEST_SET_NEGATIVE_UPDATE = 2
        private const val REQUEST_GET_CAMERA = 3

        /**
         * This is the saved-state key that lets onCreate restore the pending photo path after
         * recreation.
         */
        private const val STATE_PHOTO_PATH = "STATE_PHOTO_PATH"


        const val RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL = -10

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, mode: Mode, request: Int) {
            // The fragment's activity serves as the intent context, while the fragment itself
            // starts the activity and receives the result in its own onActivityResult.
            val intent = Intent(fragment.activity, FaceBioSetNegativeActivity::class.java)
            intent.putExtra(DATA_MODE, mode)

            fragment.startActivityForResult(intent, request)
        }

        @JvmStatic
        fun startActivity(context: Context, mode: Mode) {
            // A plain startActivity returns no result, so the setResult calls here reach no
            // caller.
            val intent = Intent(context, FaceBioSetNegativeActivity::class.java)
            intent.putExtra(DATA_MODE, mode)

            context.startActivity(intent)
        }
    }


}
