package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * A role of the doc center, by id.
 */
class RoleId {
    @SerializedName("id")
    var id: String = ""
}
