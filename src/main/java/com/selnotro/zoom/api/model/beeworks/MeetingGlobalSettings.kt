/*
 * Gson-mapped holder for the meeting app profile and app versions, read from the JSON keys profile
 * and app_version.
 */
package com.selnotro.zoom.api.model.beeworks

import com.google.gson.annotations.SerializedName

/**
 * @Description appVersion, appProfile
 */
class MeetingGlobalSettings {

    @SerializedName("profile")
    var mAppProfile: AppProfile? = null

    @SerializedName("app_version")
    var mAppVersions: AppVersions? = null
}
