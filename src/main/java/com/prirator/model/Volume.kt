package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * A volume of the doc center and the space it uses of its quota.
 */
class Volume {
    @SerializedName("name")
    var name: String = ""
    @SerializedName("total_size")
    var totalSize: Long = 0
    @SerializedName("max_size")
    var maxSize: Long = 0
}
