/*
 * Gson request body of ten nullable strings, sent under the snake_case keys in the annotations.
 */
package com.selnotro.atwork.api.sdk.szient.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SzientLoginTokenRequest(
    @Expose @SerializedName("client_id") var clientId: String? = null,
    @Expose @SerializedName("client_secret") var clientSecret: String? = null,
    @Expose @SerializedName("device_id") var deviceId: String? = null,
    @Expose @SerializedName("device_platform") var devicePlatform: String? = null,
    @Expose @SerializedName("grant_type") var grantType: String? = null,
    @Expose @SerializedName("product_version") var productVersion: String? = null,
    @Expose @SerializedName("scope") var scope: String? = null,
    @Expose @SerializedName("system_model") var systemModel: String? = null,
    @Expose @SerializedName("system_version") var systemVersion: String? = null,
    @Expose @SerializedName("domain_id") var domainId: String? = null
)
