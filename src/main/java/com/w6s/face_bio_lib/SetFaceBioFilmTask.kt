/*
 * Enrols a face photo off the main thread: doInBackground builds a request from the photo, adds
 * the login password only on first enrolment, serialises it to JSON and sends it with a blocking
 * call. onPostExecute then reports a typed success or a coded failure to an optional listener.
 */
package com.w6s.face_bio_lib

import android.content.Context
import android.os.AsyncTask

import com.selnotro.atwork.api.sdk.auth.util.getEncryptedPwd
import com.selnotro.atwork.api.sdk.faceBio.FaceBioAsyncNetService
import com.selnotro.atwork.api.sdk.faceBio.FaceBioSyncNetService
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioFilmRequest
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

class SetFaceBioFilmTask(private val context: Context, private val photoPath: String?, private val isFirstSetFilm: Boolean, private val listener: OnFaceBioResultListener<SetFaceBioFilmResult>?) : AsyncTask<Void, Void, HttpResult>() {

    override fun doInBackground(vararg params: Void): HttpResult? {
        // The request is tagged with the provider value read from a new FaceBioProvider.
        val request = FaceBioFilmRequest(FaceBioProvider().provider)
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context)

        // faceId holds whatever FaceBioManager.compressPhoto returns for photoPath, which may
        // itself be null.
        request.faceId = FaceBioManager.compressPhoto(photoPath)

        // the first enrolment also sends the encrypted login password
        if (isFirstSetFilm) {
            request.password = getEncryptedPwd(
                    context,
                    loginUserBasic.mLoginRealUsername,
                    loginUserBasic.password
            )
        }

        // The request is sent as the JSON text from FaceBioManager's shared Gson instance, so its
        // field names follow that instance's settings.
        val requestGSON = FaceBioManager.htmlGson.toJson(request)

        return FaceBioSyncNetService.setFaceBioFilm(
                context,
                requestGSON
        )
    }

    override fun onPostExecute(result: HttpResult) {
        // On success, resultResponse is cast to SetFaceBioFilmResult, so the listener always
        // receives that type.
        if (result.isRequestSuccess) {
            listener?.onSuccess(result.resultResponse as SetFaceBioFilmResult)
        } else {
            listener?.onFailure(FaceBioAsyncNetService.getFailCode(result), result.error)
        }
    }
}
