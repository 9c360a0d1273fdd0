/*
 * Gson model for a reply that lists pins, wrapping the pin records and their total count inside
 * one result object.
 */
package com.selnotro.atwork.api.sdk.pin.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class PinDataListResponse(@SerializedName("result")
                               var result: Result) :
    BasicResponseJSON() {

    /**
     * Every parameter has a default, so a missing total_count stays 0 and missing records stay
     * null.
     */
    data class Result (@SerializedName("total_count")
                       var totalCount: Int = 0, //find records total count

                       @SerializedName("records")
                       var records: ArrayList<PinDataResponseItem>? = null)
}
