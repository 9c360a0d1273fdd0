/*
 * Holds login settings that Gson can map, with only a version number that defaults to zero.
 */
package com.selnotro.atwork.infrastructure.support

import com.google.gson.annotations.SerializedName

class LoginConfig(

    @SerializedName("version")
    var version: Int = 0

)
