package com.prirator.model

import com.google.gson.annotations.SerializedName

/**
 * A doc the user collected (a favorite of the doc center), as stored in doc_collection_.
 */
class DocCollection {
    @SerializedName("id")
    var id: String = ""
    @SerializedName("volume_id")
    var volumeId: String = ""
    @SerializedName("volume_type")
    var volumeType: String = ""
    @SerializedName("owner_code")
    var ownerCode: String = ""
    @SerializedName("owner_id")
    var ownerId: String = ""
    @SerializedName("collection_id")
    var collectionId: String = ""
    @SerializedName("collection_type")
    var collectionType: String = ""
    @SerializedName("item_type")
    var itemType: String = ""
    @SerializedName("item_name")
    var itemName: String = ""
    @SerializedName("item_owner_id")
    var itemOwnerId: String = ""
    @SerializedName("item_owner")
    var itemOwner: String = ""
    @SerializedName("item_file_type")
    var itemFileType: String = ""
    @SerializedName("item_name_path")
    var itemNamePath: String = ""
    @SerializedName("item_create_time")
    var itemCreateTime: Long = 0
    @SerializedName("item_modify_time")
    var itemModifyTime: Long = 0
    @SerializedName("item_expire_time")
    var itemExpireTime: Long = 0
    @SerializedName("cost")
    var cost: Long = 0
    @SerializedName("collection_time")
    var collectionTime: Long = 0
    var itemPinyin: String = ""
    var itemInitial: String = ""
    @SerializedName("reachable")
    var reachable: Boolean = true
    @SerializedName("md5")
    var md5: String = ""
    var extension1: HashMap<String, String> = HashMap()
}
