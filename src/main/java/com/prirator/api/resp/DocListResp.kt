package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class DocListResp : BasicResponseJSON() {

    @SerializedName("result")
    var result: List<Doc>? = null
}
