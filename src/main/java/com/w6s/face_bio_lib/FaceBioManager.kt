package com.w6s.face_bio_lib

import android.graphics.BitmapFactory
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selnotro.atwork.api.sdk.faceBio.IsFaceBioAuthOpenTask
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.velbevan.threadGear.AsyncTaskThreadPool
import java.io.ByteArrayOutputStream

object FaceBioManager {

    /** Writes the requests as they are, without escaping html characters. */
    val htmlGson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Asks the server whether the account logs in with its face.
     */
    fun isFaceBioAuthOpen(username: String, listener: OnFaceBioResultListener<IsFaceBioAuthResult>) {
        IsFaceBioAuthOpenTask(username, listener).executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * The photo as a JPEG of at most 640 pixels a side, in base64; null when it can't be read.
     */
    fun compressPhoto(photoPath: String?): String? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(photoPath, options)
        var sampleSize = 1
        while ((Math.max(options.outWidth, options.outHeight) + sampleSize - 1) / sampleSize > 640) sampleSize *= 2
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(photoPath, options) ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
