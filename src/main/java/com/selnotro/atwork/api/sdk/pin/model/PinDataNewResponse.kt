/*
 * Gson model for a reply whose result is a single pin record, read into PinDataResponseItem.
 */
package com.selnotro.atwork.api.sdk.pin.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class PinDataNewResponse(@SerializedName("result")
                              var result: PinDataResponseItem) :
    BasicResponseJSON()
