package com.selnotro.atwork.api.sdk.faceBio

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler

object FaceBioAsyncNetService {

    /**
     * The server's status of a failed face-bio request, or the HTTP status when none came.
     */
    fun getFailCode(httpResult: HttpResult): Int = NetworkHttpResultErrorHandler.toException(httpResult).errorCode
}
