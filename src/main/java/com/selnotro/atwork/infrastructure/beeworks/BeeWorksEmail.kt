/*
 * Email config whose signature getter passes the stored text through BeeWorksHelper.getString with
 * the app context on every read.
 */
package com.selnotro.atwork.infrastructure.beeworks

import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

class BeeWorksEmail {
    @SerializedName("mailSignature")
    var mailSignature = ""
        get() = BeeWorksHelper.getString(ctxApp, field)
}
