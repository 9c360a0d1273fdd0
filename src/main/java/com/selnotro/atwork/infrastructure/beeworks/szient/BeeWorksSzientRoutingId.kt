/*
 * Holds the routing id strings read from "policy_personal" and "agreement_user"; either one stays
 * null when its key is absent.
 */
package com.selnotro.atwork.infrastructure.beeworks.szient

import com.google.gson.annotations.SerializedName

class BeeWorksSzientRoutingId {
    @SerializedName("policy_personal")
    var policyPersonal: String? = null

    @SerializedName("agreement_user")
    var agreementUser: String? = null
}
