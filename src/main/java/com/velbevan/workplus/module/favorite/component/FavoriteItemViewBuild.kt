/*
 * Maps each favorite to an integer row type and builds the row view for a type, for a RecyclerView
 * adapter. The plain kinds share type 0, and voice and the two annotated kinds get 1 to 3. A quote
 * gets 100 plus the index of the first entry in referenceRows whose test matches the quoted
 * message. build turns that index back into the entry's constructor.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.velbevan.workplus.module.favorite.component.reference.*
import com.w6s.model.favorite.Favorite

/**
 * Which row a favorite is shown in; -1 for a kind the list can't show. A quote's row is chosen by
 * the quoted message, in the order of FavoriteReferenceDetailFragment.
 */
object FavoriteItemViewBuild {

    private const val TYPE_MESSAGE = 0
    private const val TYPE_VOICE = 1
    private const val TYPE_ANNO_FILE = 2
    private const val TYPE_ANNO_IMAGE = 3
    private const val TYPE_REFERENCE = 100

    /**
     * True for a share whose shareType equals the enum's name, ignoring case.
     */
    private fun isShare(message: PostTypeMessage, type: ShareChatMessage.ShareType) =
        message is ShareChatMessage && type.toString().equals(message.shareType, ignoreCase = true)

    /**
     * Order matters because the first matching test wins: the GIF test must stay before the
     * general image test, and text or nested quotes take the first row. Row types come from the
     * index, so reordering entries changes the type numbers.
     */
    private val referenceRows: List<Pair<(PostTypeMessage) -> Boolean, (Context) -> FavoriteBaseItemView>> = listOf(
        Pair({ it -> it is TextChatMessage || it is ReferenceMessage }, ::FavoriteReferenceTextItemView),
        Pair({ it -> it is StickerChatMessage }, ::FavoriteReferenceStickerItemView),
        Pair({ it -> it is MicroVideoChatMessage }, ::FavoriteReferenceMicroVideoItemView),
        Pair({ it -> it is AnnoFileTransferChatMessage }, ::FavoriteReferenceAnnoFileItemView),
        Pair({ it -> it is AnnoImageChatMessage }, ::FavoriteReferenceAnnoImageItemView),
        Pair({ it -> it is FileTransferChatMessage }, ::FavoriteReferenceFileItemView),
        Pair({ it -> it is VoiceChatMessage }, ::FavoriteReferenceVoiceItemView),
        Pair({ it -> it is MultipartChatMessage }, ::FavoriteReferenceMultipartItemView),
        Pair({ it -> it is ImageChatMessage && it.isGif }, ::FavoriteReferenceGifItemView),
        Pair({ it -> it is ImageChatMessage }, ::FavoriteReferenceImageItemView),
        Pair({ it -> isShare(it, ShareChatMessage.ShareType.Link) }, ::FavoriteReferenceShareLinkItemView),
        Pair({ it -> isShare(it, ShareChatMessage.ShareType.Loc) }, ::FavoriteReferenceLocationItemView)
    )

    fun getItemViewType(favorite: Favorite): Int {
        return when (favorite.type) {
            "TEXT", "IMAGE", "VIDEO", "FILE", "SHARE", "MULTIPART", "STICKER" -> TYPE_MESSAGE
            "VOICE" -> TYPE_VOICE
            "ANNO_FILE" -> TYPE_ANNO_FILE
            "ANNO_IMAGE" -> TYPE_ANNO_IMAGE
            "QUOTED" -> {
                // A quote with no quoted message, or data that is not a ReferenceMessage, gets -1.
                val quoted = (favorite.dataMessage as? ReferenceMessage)?.referencingMessage ?: return -1
                val index = referenceRows.indexOfFirst { it.first(quoted) }
                // For example, a quoted voice message that matches no earlier test hits entry 6
                // and becomes type 106.
                if (-1 == index) -1 else TYPE_REFERENCE + index
            }
            else -> -1
        }
    }

    fun build(context: Context, viewType: Int): FavoriteBaseItemView {
        // Types from 100 up to 100 plus the list size map back to referenceRows, for example 106
        // to the voice row. 0 and any other value, -1 included, give the plain message row.
        return when (viewType) {
            TYPE_VOICE -> FavoriteVoiceItemView(context)
            TYPE_ANNO_FILE -> FavoriteAnnoFileItemView(context)
            TYPE_ANNO_IMAGE -> FavoriteAnnoImageItemView(context)
            in TYPE_REFERENCE until TYPE_REFERENCE + referenceRows.size -> referenceRows[viewType - TYPE_REFERENCE].second(context)
            else -> FavoriteMessageItemView(context)
        }
    }
}
