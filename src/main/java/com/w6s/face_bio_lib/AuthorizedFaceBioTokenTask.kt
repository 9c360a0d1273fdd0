/*
 * Fetches a business token off the main thread: doInBackground makes the blocking call, and
 * onPostExecute turns the HttpResult into a typed success or a coded failure for an optional
 * listener.
 */
package com.w6s.face_bio_lib

import android.content.Context
import android.os.AsyncTask

import com.selnotro.atwork.api.sdk.faceBio.FaceBioAsyncNetService
import com.selnotro.atwork.api.sdk.faceBio.FaceBioSyncNetService
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener

class AuthorizedFaceBioTokenTask(private val context: Context, private val listener: OnFaceBioResultListener<BizTokenResponse>?) : AsyncTask<Void, Void, HttpResult>() {

    override fun doInBackground(vararg params: Void): HttpResult? {
        return FaceBioSyncNetService.getBizToken(context)
    }

    override fun onPostExecute(result: HttpResult?) {
        // With no result there is no code or error text to pass on, so the listener gets -1 and an
        // empty message.
        if (result == null) {
            listener?.onFailure(-1, "")
            return
        }
        if (result.isRequestSuccess) {
            listener?.onSuccess(result.resultResponse as BizTokenResponse)
        } else {
            listener?.onFailure(FaceBioAsyncNetService.getFailCode(result), result.error)
        }
    }
}
