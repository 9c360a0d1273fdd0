/*
 * Runs a face verification request off the main thread and reports it to an optional verify
 * listener: doInBackground keeps the response only if it is a BizVerifiedResponse, and
 * onPostExecute splits the outcome into network failure or success.
 */
package com.w6s.face_bio_lib

import android.content.Context
import android.os.AsyncTask

import com.selnotro.atwork.api.sdk.faceBio.facep.FaceMegLiveAsync
import com.selnotro.atwork.api.sdk.faceBio.facep.FaceMegLiveSync
import com.selnotro.atwork.api.sdk.faceBio.facep.requestModel.BizVerifyRequest
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse

class VerifyTask(private val context: Context, private val request: BizVerifyRequest, private val listener: FaceMegLiveAsync.OnFaceVerifyListener?) : AsyncTask<Void, Void, BizVerifiedResponse?>() {

    override fun doInBackground(vararg params: Void): BizVerifiedResponse? {
        val result = FaceMegLiveSync.getInstance().verify(context, request)
        // The as? cast yields null for a missing response or one of another type, and
        // onPostExecute treats that null as a failed request.
        return result.resultResponse as? BizVerifiedResponse
    }

    override fun onPostExecute(bizVerifiedResponse: BizVerifiedResponse?) {

        // A failed request has no response, and is reported with code -1.
        if (listener != null && bizVerifiedResponse == null) {
            listener.networkFail(-1, null)
            return
        }

        // If the listener or the response's result is null, nothing is reported at all.
        if (listener != null && bizVerifiedResponse != null && bizVerifiedResponse.result != null) {

            // Any nonzero status goes to networkFail with the result's message; only status 0
            // reaches success.
            if (bizVerifiedResponse.status != 0) {
                listener.networkFail(bizVerifiedResponse.status, bizVerifiedResponse.result.mResultMsg)
                return
            }

            listener.success(bizVerifiedResponse.result)
        }
    }
}
