/*
 * Lets a screen's user pick a new avatar. startChangeAvatarByBottom offers the camera or the
 * album. onActivityResult turns the chosen image into a local file path, and upload sends it to
 * the media center off the main thread. On success the subclass's changeAvatar gets the media id.
 * The progress dialog stays open until dismissUpdatingHelper is called, which upload itself does
 * only on failure.
 */
package com.selnotro.atwork.modules.common.fragment

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.IntentUtil
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * A screen whose user can change the avatar: a photo taken or picked is uploaded to the media
 * center, and changeAvatar gets its media id to save it on the user.
 */
abstract class ChangeAvatarFragment : BackHandledFragment() {

    companion object {
        private const val REQUEST_CAMERA = 1001
        private const val REQUEST_ALBUM = 1002
    }

    /**
     * Where the camera writes its photo; set when the camera starts and read when its result
     * arrives.
     */
    private var cameraPath: String? = null

    private var updatingHelper: ProgressDialogHelper? = null

    abstract fun changeAvatar(mediaId: String?)

    /** Offers a new photo or one from the album. */
    fun startChangeAvatarByBottom(currentAvatar: String?) {
        AlertDialog.Builder(mActivity)
            .setItems(arrayOf(getString(R.string.take_photo), getString(R.string.choose_from_album))) { _, which ->
                if (0 == which) {
                    // The path is known at launch time and is read only after the result comes
                    // back.
                    cameraPath = IntentUtil.camera(this, REQUEST_CAMERA)
                } else {
                    startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM)
                }
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick does nothing and shows no dialog.
        if (Activity.RESULT_OK != resultCode) return
        val uri = data?.data
        if (REQUEST_CAMERA == requestCode) {
            // The camera result needs no uri from the intent; the remembered path is used.
            upload { cameraPath }
        } else if (REQUEST_ALBUM == requestCode && null != uri) {
            // An album pick is copied into the app's files folder under a name carrying the
            // current millis, because the upload takes a file path.
            upload {
                val path = AtWorkDirUtils.getInstance().getFiles(mActivity) + "avatar_" + System.currentTimeMillis() + ".jpg"
                // If the resolver gives no stream, nothing is copied, but the path is still
                // returned.
                mActivity.contentResolver.openInputStream(uri)?.use { input -> File(path).outputStream().use { input.copyTo(it) } }
                path
            }
        }
    }

    /**
     * localPath is run inside the IO block below, so the album copy also happens off the main
     * thread.
     */
    private fun upload(localPath: () -> String?) {
        updatingHelper = ProgressDialogHelper(mActivity).apply { show() }
        // Tied to the fragment's lifecycle, so the coroutine is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            val mediaId = withContext(Dispatchers.IO) {
                // A null path and a null upload result both become an empty media id.
                localPath()?.let { MediaCenterHttpURLConnectionUtil.getInstance().syncUploadFileAndGetMediaId(mActivity, it, false) } ?: ""
            }
            // An empty media id closes the dialog and shows a failure toast; otherwise the dialog
            // is left open while changeAvatar runs.
            if (mediaId.isEmpty()) {
                dismissUpdatingHelper()
                toast(R.string.update_avatar_fail)
            } else {
                changeAvatar(mediaId)
            }
        }
    }

    fun dismissUpdatingHelper() {
        updatingHelper?.dismiss()
    }
}
