/*
 * Runs the pin-list query from PinSyncNetService on a shared thread pool and reports the outcome
 * through a listener. The query runs in doInBackground. onPostExecute then either parses the raw
 * result as a pin list and passes its records to onSuccess, or passes a status code to
 * networkFail.
 */
package com.selnotro.atwork.api.sdk.pin

import android.content.Context
import android.os.AsyncTask

import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.pin.model.PinDataListResponse
import com.selnotro.atwork.api.sdk.pin.model.PinDataResponseItem
import com.google.gson.Gson

import java.util.ArrayList

object PinAsyncNetService {

    fun getPinList(context: Context, pinType: String, ownerId: String, beginTime: Long, skip: Int, limit: Int, listener: BaseNetWorkListener<ArrayList<PinDataResponseItem>>) {
        object : AsyncTask<Void, Void, HttpResult?>() {
            override fun doInBackground(vararg params: Void): HttpResult? {
                return PinSyncNetService.queryPins(context, pinType, ownerId, beginTime, skip, limit)
            }

            override fun onPostExecute(httpResult: HttpResult?) {
                if (httpResult != null && httpResult.isRequestSuccess()) {
                    val response = Gson().fromJson(httpResult.result, PinDataListResponse::class.java)
                    listener.onSuccess(response.result.records)
                } else {
                    // With no result, or no response status, -1 is reported; the message is always
                    // empty.
                    listener.networkFail(httpResult?.resultResponse?.status ?: -1, "")
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

}
