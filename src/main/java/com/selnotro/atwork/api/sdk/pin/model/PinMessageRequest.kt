package com.selnotro.atwork.api.sdk.pin.model

import com.google.gson.annotations.SerializedName

/**
 * Pin消息对象
 */
data class PinMessageRequest(
    /**
     * [ownerId], [ownerType], [ownerDomain] 组成的身份信息,
     * tip: 收藏用户指收藏者自身（即当前用户信息）
     * [ownerId] 讨论组 / 群组 / 个人
     * [ownerType] discuss / group / user
     * [ownerDomain] 对应组织的 domain 值
     */
    @SerializedName("owner_id")
    var ownerId: String = "",

    @SerializedName("owner_type")
    var ownerType: String = "",

    @SerializedName("owner_domain")
    var ownerDomain: String = "",

    /**
     * [sourceId] 消息被 pin 前发送者 RegistrationId
     * [sourceType] 消息被 pin 前发送者类型
     * [sourceDomain] 消息被 pin 前的发送者所属 Domain
     * [sourceName] 消息被 pin 前的发送者名称信息
     * [sourceAvatar] 消息被 pin 前的发送者头像信息
     */
    @SerializedName("source_id")
    var sourceId: String = "",

    @SerializedName("source_type")
    var sourceType: String = "",

    @SerializedName("source_domain")
    var sourceDomain: String = "",

    @SerializedName("source_name")
    var sourceName: String = "",

    @SerializedName("source_avatar")
    var sourceAvatar: String = "",

    /**
     * 消息 id
     */
    @SerializedName("delivery_id")
    var deliveryId: String = "",

    /**
     * 消息发送时间
     */
    @SerializedName("delivery_time")
    var deliveryTime: Long = 0L,

    /**
     * 消息展示类型: text / image / video / audio / file ...
     */
    @SerializedName("body_type")
    var bodyType: String = "",

    /**
     * body 字段不支持直接解析的内容
     */
    @SerializedName("body_string")
    var bodyString: String = "",

    /**
     * 消息展示内容: 对应不同的 [bodyType]
     */
    @SerializedName("body")
    var body: MutableMap<String, Any> = HashMap(),

    /**
     * 消息附件展示 id 列表
     */
    @SerializedName("media_ids")
    var mediaIds: ArrayList<String> = arrayListOf(),

    /**
     * pin 备注
     */
    @SerializedName("remark")
    var remark: String = ""
)
