package com.selnotro.atwork.infrastructure.model.widget

import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.google.gson.annotations.SerializedName
import java.io.File

data class WidgetRelease(
    @SerializedName("release_id")
    var releaseId: String = "",
    @SerializedName("widget_id")
    var widgetId: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("en_name")
    var enName: String = "",
    @SerializedName("tw_name")
    var twName: String = "",
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("selected_icon")
    var selectedIcon: String = "",
    @SerializedName("widget_type")
    var widgetType: String = "",
    @SerializedName("widget_version")
    var widgetVersion: Int = 0,
    @SerializedName("widget_platforms")
    var widgetPlatforms: ArrayList<String> = ArrayList(),
    @SerializedName("widget_entry")
    var widgetEntry: String = "",
    @SerializedName("entries")
    var entries: List<WidgetReleaseEntry>? = null,
    @SerializedName("widget_pkg")
    var widgetPkg: String = "",
    @SerializedName("upgrade_mode")
    var upgradeMode: String = "",
    @SerializedName("remarks")
    var remarks: String = "",
    @SerializedName("disabled")
    var disabled: Boolean = false,
    @SerializedName("create_time")
    var createTime: Long = 0,
    @SerializedName("modify_time")
    var modifyTime: Long = 0
) {
    fun supportDownload() = !StringUtils.isEmpty(widgetPkg)

    /**
     * The archive and its unpacked directory share the stem releaseId, so release r1 gives r1.zip
     * beside directory r1.
     */
    fun getWidgetReleasePackagePath(widget: String): String {
        return AtWorkDirUtils
            .getInstance()
            .getWidgetPathPrimary(widget) + this.releaseId + ".zip"
    }

    fun getWidgetReleaseDataPath(widget: String): String {
        return AtWorkDirUtils
            .getInstance()
            .getWidgetPathPrimary(widget) + this.releaseId + File.separator
    }

    fun getWidgetEntry(widget: String, entry: String? = null): String? {
        return if (supportDownload()) {
            // downloadable widgets resolve "local://" entries against the unpacked release directory
            getEntryValue(entry)?.let {
                if (!it.startsWith("local://")) it
                else getWidgetReleaseDataPath(widget) + it.substring("local://".length).trimStart('/')
            }
        } else {
            getEntryValue(entry)
        }
    }

    fun getEntryValue(entry: String? = null): String? {
        // A null entry selects widgetEntry; otherwise the first entry with a matching property
        // wins, and no entries or no match gives null.
        entry ?: return widgetEntry
        val matched = entries?.firstOrNull {
            it.property == entry
        } ?: return null
        return matched.entryPoint
    }
}
