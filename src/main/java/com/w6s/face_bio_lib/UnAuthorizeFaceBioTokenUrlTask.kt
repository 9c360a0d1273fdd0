/*
 * Requests a face-bio token URL using only a username: the blocking call runs in doInBackground,
 * and onPostExecute gives an optional listener the typed FaceBioTokenResult or a failure code with
 * error text.
 */
package com.w6s.face_bio_lib

import android.os.AsyncTask

import com.selnotro.atwork.api.sdk.faceBio.FaceBioAsyncNetService
import com.selnotro.atwork.api.sdk.faceBio.FaceBioSyncNetService
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener

class UnAuthorizeFaceBioTokenUrlTask(private val username: String?, private val listener: OnFaceBioResultListener<FaceBioTokenResult>?) : AsyncTask<Void, Void, HttpResult>() {

    override fun doInBackground(vararg params: Void): HttpResult? {
        return FaceBioSyncNetService.getUnAuthorizeFaceBioTokenUrl(username)
    }

    override fun onPostExecute(result: HttpResult?) {
        // A null result is reported as -1 with an empty message.
        if (result == null) {
            listener?.onFailure(-1, "")
            return
        }
        if (result.isRequestSuccess) {
            listener?.onSuccess(result.resultResponse as FaceBioTokenResult)
        } else {
            listener?.onFailure(FaceBioAsyncNetService.getFailCode(result), result.error)
        }
    }
}
