package com.prirator.api.request

import android.content.Context

/**
 * Which docs a doc center call or query is about: the volume, its owner, a folder or item, a collection kind.
 */
class DocCommonReq private constructor(val context: Context?) {

    var volumeId: String? = null
    var volumeType: String? = null
    var ownerCode: String? = null
    var parentId: String? = null
    var itemId: String? = null
    var id: String? = null
    var collectionType: String? = null
    var fileType: String? = null

    class Builder(context: Context?) {
        private val req = DocCommonReq(context)

        fun volumeId(volumeId: String?) = apply { req.volumeId = volumeId }
        fun volumeType(volumeType: String?) = apply { req.volumeType = volumeType }
        fun ownerCode(ownerCode: String?) = apply { req.ownerCode = ownerCode }
        fun parentId(parentId: String?) = apply { req.parentId = parentId }
        fun itemId(itemId: String?) = apply { req.itemId = itemId }
        fun build() = req
    }
}
