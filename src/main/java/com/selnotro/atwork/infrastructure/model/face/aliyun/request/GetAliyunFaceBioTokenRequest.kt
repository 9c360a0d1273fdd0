package com.selnotro.atwork.infrastructure.model.face.aliyun.request

import com.google.gson.annotations.SerializedName

/**
 * Asks the server for a face check token of the user (or of a ticket's holder).
 */
open class GetAliyunFaceBioTokenRequest(
    @SerializedName("domain_id") var domainId: String,
    @SerializedName("user_id") var userId: String?,
    @SerializedName("ticket_id") var ticketId: String?
)
