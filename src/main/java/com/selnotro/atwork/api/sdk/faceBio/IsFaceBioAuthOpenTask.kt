/*
 * Runs the face-bio status check for one username on a background thread, then reports to the
 * optional listener on the main thread. It sends the parsed result on success, or a failure code
 * and error otherwise.
 */
package com.selnotro.atwork.api.sdk.faceBio

import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener

class IsFaceBioAuthOpenTask (private val username: String,
                             private val listener: OnFaceBioResultListener<IsFaceBioAuthResult>?
) : AsyncTask<Void, Void, HttpResult>() {
    override fun doInBackground(vararg params: Void?): HttpResult {
        return FaceBioSyncNetService.isFaceBioAuthOpen(username)
    }

    override fun onPostExecute(result: HttpResult) {
        result.apply {
            if (this.isRequestSuccess) {
                // A successful result is assumed to carry an IsFaceBioAuthResult, since it is cast
                // directly.
                listener?.onSuccess(resultResponse as IsFaceBioAuthResult)
            } else {
                listener?.onFailure(FaceBioAsyncNetService.getFailCode(result), error)
            }
        }

    }
}
