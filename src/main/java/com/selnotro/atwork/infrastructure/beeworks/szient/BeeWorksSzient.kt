/*
 * Szient config section; routingId stays null when "routing_id" is missing.
 */
package com.selnotro.atwork.infrastructure.beeworks.szient

import com.google.gson.annotations.SerializedName

class BeeWorksSzient {
    @SerializedName("routing_id")
    var routingId: BeeWorksSzientRoutingId? = null
}
