/*
 * Gson-mapped request that sends an access key with an optional secret, nonce, timestamp,
 * signature and debug flag under snake_case JSON names. Only the access key is non-null.
 */
package com.selnotro.atwork.cordova.plugin.config.model

import com.google.gson.annotations.SerializedName

data class DevInitWithSignatureRequest(

    @SerializedName("access_key")
    val accessKey: String,

    @SerializedName("access_secret")
    val accessSecret: String?,

    @SerializedName("nonce")
    val nonce: String?,

    @SerializedName("timestamp")
    val timestamp: Long?,

    @SerializedName("signature")
    val signature: String?,

    @SerializedName("debug")
    val debug: Boolean?
)
