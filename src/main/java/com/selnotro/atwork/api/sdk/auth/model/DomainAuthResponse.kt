package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

/**
 * The answer of a domain auth check, signed by the server.
 */
class DomainAuthResponse(@SerializedName("result") var result: Result? = null) : BasicResponseJSON() {

    class Result(
        @SerializedName("signature")
        var signature: String = "",
        @SerializedName("timestamp")
        var timestamp: Long = 0,
        @SerializedName("nonce")
        var nonce: String = ""
    )
}
