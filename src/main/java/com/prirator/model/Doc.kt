package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * A file or folder of a doc center volume, as the server keeps it.
 */
class Doc {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("is_dir")
    var isDir: Boolean = false

    @SerializedName("parent_id")
    var parentId: String = ""

    @SerializedName("owner_code")
    var ownerCode: String = ""

    @SerializedName("media_id")
    var mediaId: String? = null

    @SerializedName("size")
    var size: Long = 0

    @SerializedName("modify_time")
    var modifyTime: Long = 0

    @SerializedName("expired_time")
    var expiredTime: Long = 0

    @SerializedName("share_time")
    var shareTime: Long = 0

    /** Where the doc stands when it is known: its volume, and its own id there. */
    var volumeId: String = ""
    var volumeType: String = ""
    var itemId: String = ""

    /** Where the doc is shown from ("DocTransferType": the transfer list). */
    @Transient
    var showDetailType: String = ""
}
