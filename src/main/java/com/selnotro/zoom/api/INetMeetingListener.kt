package com.selnotro.zoom.api

import com.selnotro.zoom.api.model.BaseResultResponse

/**
 * Hears the answer of a meeting server query.
 */
interface INetMeetingListener {

    fun onSuccess(result: BaseResultResponse)

    fun onError(errorCode: Int, errorMessage: String?)
}
