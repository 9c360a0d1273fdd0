/*
 * Holds the lookup fields sent when searching for a user: domain, name, phone, ID card, source and
 * status. Gson writes them under snake_case keys and, with default settings, leaves out any null
 * field.
 */
package com.selnotro.atwork.api.sdk.szient.model

import com.google.gson.annotations.SerializedName

class SzientUserInfoRequest(
        @SerializedName("domain_id")
        var domainId: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("phone")
        var phone: String? = null,

        @SerializedName("id_card")
        var idCard: String? = null,

        @SerializedName("source_id")
        var sourceId: String? = null,

        @SerializedName("status")
        var status: String? = null
)
