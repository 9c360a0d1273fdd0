/*
 * Models a sticker chat message that names its sticker by theme and file name, with an optional
 * display name and a size. newSendStickerMessage builds an outgoing one through buildSendInfo,
 * getStickerChatMessageFromJson rebuilds one from a parsed JSON map, and getChatBody writes the
 * companion-object keys that the parser reads. The sticker image itself is not in the body;
 * getChatStickerUrl formats a URL template with the theme and sticker names.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat

import android.content.Context
import com.google.gson.annotations.Expose
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * A sticker of a theme; built-in themes load from the assets, the others from the sticker server.
 */
class StickerChatMessage : ChatPostMessage() {

    /**
     * The parser turns a missing theme key into an empty string, so the URL formatting never
     * receives null here.
     */
    @Expose
    var themeName: String = ""

    /**
     * Non-null; a missing key becomes an empty string, which makes isGif false and leaves a blank
     * sticker slot in the URL.
     */
    @Expose
    var stickerName: String = ""

    @Expose
    var showName: String? = null

    @Expose
    var width: Int = 0

    @Expose
    var height: Int = 0

    /**
     * The check ignores case, so "wave.GIF" counts as a GIF, while a name without the extension
     * does not.
     */
    fun isGif(): Boolean = stickerName.endsWith(".gif", true)

    /**
     * stickerImageUrl takes the theme and the sticker name.
     */
    fun getChatStickerUrl(context: Context, stickerImageUrl: String): String = String.format(stickerImageUrl, themeName, stickerName)

    override fun getChatType(): ChatType = ChatType.STICKER

    override fun getSessionShowTitle(): String = "[表情]"

    /**
     * Builds a new map on each call; showName is written even when null.
     */
    override fun getChatBody(): MutableMap<String, Any?> {
        val body = HashMap<String, Any?>()
        body[THEME_NAME] = themeName
        body[STICKER_NAME] = stickerName
        body[SHOW_NAME] = showName
        body[WIDTH] = width
        body[HEIGHT] = height
        setBasicChatBody(body)
        return body
    }

    override fun getMessageMediaIds(): List<String>? = null

    override fun getSearchAbleString(): String? = null

    override fun needCount(): Boolean = true

    override fun needNotify(): Boolean = true

    companion object {
        const val THEME_NAME = "theme_name"
        const val STICKER_NAME = "sticker_name"
        /**
         * The display name travels under the plain name key, not show_name.
         */
        const val SHOW_NAME = "name"
        const val WIDTH = "width"
        const val HEIGHT = "height"

        /**
         * readTime and deadline are not kept by a sticker message.
         */
        fun newSendStickerMessage(context: Context, themeName: String, stickerName: String, showName: String?, width: Int, height: Int,
                                  to: String, toDomain: String, toType: ParticipantType, displayName: String?, displayAvatar: String?,
                                  burn: Boolean, readTime: Long, deadline: Long, bingCreatorId: String?): StickerChatMessage {
            val stickerChatMessage = StickerChatMessage()
            // The body type is fixed to Sticker on send, while the parser takes it from the
            // received body_type field.
            stickerChatMessage.buildSendInfo(context, to, toDomain, toType, BodyType.Sticker)
            stickerChatMessage.themeName = themeName
            stickerChatMessage.stickerName = stickerName
            stickerChatMessage.showName = showName
            stickerChatMessage.width = width
            stickerChatMessage.height = height
            stickerChatMessage.mDisplayName = displayName
            stickerChatMessage.mDisplayAvatar = displayAvatar
            stickerChatMessage.mBurn = burn
            return stickerChatMessage
        }

        fun getStickerChatMessageFromJson(jsonMap: Map<String, Any?>): StickerChatMessage {
            val stickerChatMessage = StickerChatMessage()
            stickerChatMessage.initPostTypeMessageValue(jsonMap)
            // The cast is unchecked, and a missing body throws because the target type is
            // non-null.
            val bodyMap = jsonMap["body"] as Map<String, Any?>
            stickerChatMessage.initChatTypeMessageValue(bodyMap)
            // Unlike the Java parsers, the type is read from body_type rather than fixed; a
            // missing value passes null to toBodyType.
            stickerChatMessage.mBodyType = BodyType.toBodyType(jsonMap["body_type"]?.toString())
            stickerChatMessage.themeName = getString(bodyMap, THEME_NAME) ?: ""
            stickerChatMessage.stickerName = getString(bodyMap, STICKER_NAME) ?: ""
            stickerChatMessage.showName = getString(bodyMap, SHOW_NAME)
            stickerChatMessage.width = getInt(bodyMap, WIDTH)
            stickerChatMessage.height = getInt(bodyMap, HEIGHT)
            return stickerChatMessage
        }
    }
}
