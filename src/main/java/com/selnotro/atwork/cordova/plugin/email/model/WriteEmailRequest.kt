package com.selnotro.atwork.cordova.plugin.email.model

import android.util.Patterns
import com.google.gson.annotations.SerializedName

/**
 * writeEmail arguments: the recipients ("address", several split by ',' or ';') and the content.
 */
class WriteEmailRequest(
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("content")
    var content: String? = null
) {
    val addressList: List<String>?
        get() = address?.split(',', ';')?.map { it.trim() }?.filter { it.isNotEmpty() }

    fun isLegal(): Boolean = addressList?.all { Patterns.EMAIL_ADDRESS.matcher(it).matches() } ?: false
}
