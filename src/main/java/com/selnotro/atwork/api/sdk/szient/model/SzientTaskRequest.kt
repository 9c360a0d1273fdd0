/*
 * Holds the body of a task query, with a code and status filter plus skip and limit paging. Gson's
 * default settings leave out any field that is null.
 */
package com.selnotro.atwork.api.sdk.szient.model

import com.google.gson.annotations.SerializedName

class SzientTaskRequest(
        @SerializedName("code")
        var code: String? = null,

        @SerializedName("status")
        var status: String? = null,

        @SerializedName("skip")
        var skip: Int? = null,

        @SerializedName("limit")
        var limit: Int? = null
)
