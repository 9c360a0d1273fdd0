package com.selnotro.atwork.api.sdk.auth.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

/**
 * The device's RSA public key (base64) that request signatures are encrypted with.
 */
class GetDevicePublicKeyResponse(@SerializedName("result") var result: Result? = null) : BasicResponseJSON() {

    class Result(@SerializedName("public_key") var publicKey: String? = null)
}
