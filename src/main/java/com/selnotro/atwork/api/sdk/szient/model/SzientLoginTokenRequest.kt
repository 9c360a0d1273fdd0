package com.selnotro.atwork.api.sdk.szient.model

import com.google.gson.annotations.SerializedName

/**
 * Each property maps to the snake_case key in its SerializedName. Properties left null are dropped
 * by Gson's default serialization rather than sent as null.
 */
class SzientLoginTokenRequest(
    @SerializedName("client_id") var clientId: String? = null,
    @SerializedName("client_secret") var clientSecret: String? = null,
    @SerializedName("device_id") var deviceId: String? = null,
    @SerializedName("device_platform") var devicePlatform: String? = null,
    @SerializedName("grant_type") var grantType: String? = null,
    @SerializedName("product_version") var productVersion: String? = null,
    @SerializedName("scope") var scope: String? = null,
    @SerializedName("system_model") var systemModel: String? = null,
    @SerializedName("system_version") var systemVersion: String? = null,
    @SerializedName("domain_id") var domainId: String? = null
)
