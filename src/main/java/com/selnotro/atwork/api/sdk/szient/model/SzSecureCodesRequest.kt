/*
 * Gson request body of four nullable strings, serialized under the snake_case keys in the
 * annotations, with two top-level string constants declared beside it.
 */
package com.selnotro.atwork.api.sdk.szient.model

import com.google.gson.annotations.SerializedName

class SzSecureCodesRequest(
    @SerializedName("domain_id") var domainId: String? = null,
    @SerializedName("recipient") var recipient: String? = null,
    @SerializedName("code") var code: String? = null,
    @SerializedName("source") var source: String? = null
)

const val SZIENT_SECURE_CODE_TYPE = "szient"
const val LOCAL_SECURE_CODE_TYPE = "local"
