package com.selnotro.atwork.api.sdk.faceBio.requestModel

import com.google.gson.annotations.SerializedName

/**
 * A face film of the login user: the photo, and on the first film the encrypted password.
 */
class FaceBioFilmRequest(@SerializedName("provider") val provider: String) {

    @SerializedName("face_id")
    var faceId: String? = null

    @SerializedName("password")
    var password: String? = null
}
