/*
 * Maps one pin record from a server JSON reply into the local PinMessageData model. Gson fills the
 * fields by their serialized names. toPinMessageData then copies them across and turns the raw
 * body map back into a JSON string. It rebuilds a chat message from that string and, when one
 * comes back, stores its searchable text.
 */
package com.selnotro.atwork.api.sdk.pin.model

import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and Gson leaves absent keys
 * at these values: empty strings, zero times, an empty body map and false.
 */
class PinDataResponseItem(

    @SerializedName("id")
    var pinId: String = "",

    //pin code
    @SerializedName("pin_code")
    var pinCode: String = "",

    //message id
    @SerializedName("delivery_id")
    var msgId: String = "",

    @SerializedName("source_domain")
    var sourceDomain: String = "",

    //pin origin type
    @SerializedName("source_type")
    var sourceType: String = "",

    //pin origin id, such userId
    @SerializedName("source_id")
    var sourceId: String = "",

    //pin origin name, such userName
    @SerializedName("source_name")
    var sourceName: String = "",

    @SerializedName("source_avatar")
    var sourceAvatar: String = "",

    @SerializedName("operator_domain")
    var operatorDomain: String = "",

    // operator who pin the message
    @SerializedName("operator_type")
    var operatorType: String = "",

    //operator id, pin who, userId
    @SerializedName("operator_id")
    var operatorId: String = "",

    //operator name
    @SerializedName("operator_name")
    var operatorName: String = "",

    //pin origin message item
    @SerializedName("body")
    var body: MutableMap<String, Any> = HashMap(),

    @SerializedName("body_type")
    var bodyType: String = "",

    @SerializedName("body_string")
    var bodyString: String = "",

    @SerializedName("delivery_time")
    var deliveryTime: Long = 0,

    //pin item time
    @SerializedName("pin_time")
    var pinTime: Long = 0,

    @SerializedName("create_time")
    var createTime: Long = 0,

    @SerializedName("modify_time")
    var modifyTime: Long = 0,

    @SerializedName("cost")
    var cost: Long = 0,

    @SerializedName("disabled")
    var disabled: Boolean = false
) {

    /**
     * The record has no chat field, so ownerId becomes chatId. Every other field is copied under
     * the same name, except cost, which goes into mCost.
     */
    fun toPinMessageData(ownerId: String): PinMessageData {
        val data = PinMessageData()

        data.pinId = pinId
        data.chatId = ownerId
        data.msgId = msgId
        data.sourceDomain = sourceDomain
        data.sourceType = sourceType
        data.sourceId = sourceId
        data.sourceName = sourceName
        data.sourceAvatar = sourceAvatar
        data.operatorDomain = operatorDomain
        data.operatorType = operatorType
        data.operatorId = operatorId
        data.operatorName = operatorName

        data.bodyType = bodyType
        data.bodyString = bodyString

        data.deliveryTime = deliveryTime
        data.pinTime = pinTime
        data.createTime = createTime
        data.modifyTime = modifyTime

        data.mCost = cost
        data.disabled = disabled

        // The map is serialized back to a JSON string, so an empty body becomes "{}". The
        // conversion below reads this string, not the map.
        data.body = Gson().toJson(body)
        // The message is rebuilt from msgId, deliveryTime, bodyType and that string, and may be
        // null.
        data.dataMessage = MessageCovertUtil.covertPureBodyToMessage(msgId, deliveryTime, bodyType, data.body)
        // searchableText is set only when a message was rebuilt, and otherwise keeps its default.
        // The cast requires every rebuilt message to be a ChatPostMessage.
        if (data.dataMessage != null) {
            data.searchableText = (data.dataMessage as ChatPostMessage).searchAbleString
        }

        return data
    }
}
