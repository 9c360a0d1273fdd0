package com.prirator.api.resp

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/**
 * Who holds which role on a doc: one node a user, employee or org.
 */
class RoleViewsResp : BasicResponseJSON() {

    @SerializedName("result")
    var result: List<DocRoleNode> = ArrayList()

    class DocRoleNode {
        @SerializedName("type")
        var type: String? = null
        @SerializedName("name")
        var name: String = ""
        @SerializedName("avatar")
        var avatar: String? = null
        @SerializedName("logo")
        var logo: String? = null
        @SerializedName("positions")
        var positions: List<Position> = ArrayList()
        @SerializedName("role_name")
        var roleName: String = ""
        @SerializedName("role_property")
        var roleProperty: String? = null
        @SerializedName("extended")
        var extended: Boolean = false
        @SerializedName("system")
        var system: Boolean = false

        fun getNameI18n(context: Context): String = roleName
    }

    class Position {
        @SerializedName("full_name_path")
        var fullNamePath: String = ""
        @SerializedName("job_title")
        var jobTitle: String? = null
    }
}
