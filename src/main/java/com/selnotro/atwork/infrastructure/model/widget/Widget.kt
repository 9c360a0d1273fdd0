/*
 * Describes a widget parsed from JSON and chooses which of its releases to use.
 * getLegalWidgetRelease picks the newest enabled release that lists an Android platform. The other
 * getters build on that choice: some keep it only if it supports download, and some only if it is
 * usable now. The path getters map it to data and package paths keyed by this widget's property.
 * The @JvmName properties return the same results as property reads and recompute them on each
 * access.
 */
package com.selnotro.atwork.infrastructure.model.widget

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.google.gson.annotations.SerializedName

data class Widget(
    var downloadPath: String = "",

    @SerializedName("widget_id")
    var widgetId: String = "",

    @SerializedName("owner_domain")
    var ownerDomain: String = "",

    @SerializedName("owner_id")
    var ownerId: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("property")
    var property: String = "",

    @SerializedName("remarks")
    var remarks: String = "",

    @SerializedName("disabled")
    var disabled: Boolean = false,

    @SerializedName("create_time")
    var createTime: Long = 0L,

    @SerializedName("modify_time")
    var modifyTime: Long = 0L,

    @SerializedName("releases")
    var widgetReleaseList: ArrayList<WidgetRelease> = ArrayList()

) {

    // property forms of the getters below, as WidgetManager reads them
    val validWidgetRelease: WidgetRelease? @JvmName("validWidgetRelease") get() = getValidWidgetRelease()
    val legalWidgetReleaseSupportLocal: WidgetRelease? @JvmName("legalWidgetReleaseSupportLocal") get() = getLegalWidgetReleaseSupportLocal()
    val legalWidgetReleaseDataPath: String? @JvmName("legalWidgetReleaseDataPath") get() = getLegalWidgetReleaseDataPath()
    val legalWidgetReleasePackagePath: String? @JvmName("legalWidgetReleasePackagePath") get() = getLegalWidgetReleasePackagePath()

    fun hasLegalWidgetRelease(): Boolean {
        return getLegalWidgetRelease() != null
    }

    fun hasLegalWidgetReleaseSupportLocal(): Boolean {
        return getLegalWidgetReleaseSupportLocal() != null
    }

    fun hasValidWidgetRelease(): Boolean {
        return getValidWidgetRelease() != null
    }

    /**
     * A release is usable when it needs no download, or when its data path for this widget's
     * property already exists on disk; otherwise this returns null.
     */
    fun getValidWidgetRelease(): WidgetRelease? {
        val legalWidgetRelease = getLegalWidgetRelease()

        legalWidgetRelease?.run {
            if (!supportDownload()) {
                return this
            }

            if (FileUtil.isExist(getWidgetReleaseDataPath(property))) {
                return this
            }
        }

        return null
    }

    fun getLegalWidgetRelease(): WidgetRelease? {
        val legalWidgetReleaseWithoutDisabled = widgetReleaseList.filter { !it.disabled }
        // Platform names are lowercased first, so "Android" or "ANDROID" also match.
        val legalWidgetReleaseWithAndroidPlatform = legalWidgetReleaseWithoutDisabled.filter {
            it.widgetPlatforms
                    .map { it.lowercase() }
                    .contains("android")
        }

        var legalWidgetRelease: WidgetRelease? = null
        legalWidgetReleaseWithAndroidPlatform.forEach {
            // Keeps the latest modifyTime; on a tie the earlier entry in the list stays, so times
            // 5, 9, 9 pick the first 9.
            if (legalWidgetRelease == null || legalWidgetRelease!!.modifyTime < it.modifyTime) {
                legalWidgetRelease = it
            }
        }

        return legalWidgetRelease
    }

    /**
     * Returns null both when no release is legal and when the legal one does not support download;
     * it never falls back to an older release.
     */
    fun getLegalWidgetReleaseSupportLocal(): WidgetRelease? {
        val legalWidgetRelease = getLegalWidgetRelease()

        if (legalWidgetRelease != null && legalWidgetRelease.supportDownload()) {
            return legalWidgetRelease
        }

        return null
    }

    fun getLegalWidgetReleaseDataPath(): String? {
        return getLegalWidgetReleaseSupportLocal()?.getWidgetReleaseDataPath(property)
    }

    fun getLegalWidgetReleasePackagePath(): String? {
        return getLegalWidgetReleaseSupportLocal()?.getWidgetReleasePackagePath(property)
    }

}
