/*
 * Shows a favorited annotated file message. For an AnnoFileTransferChatMessage, showContent fills
 * the chat file item view from the message, hides its file status and shows the message's comment.
 * Any other message type leaves the views as they were. No listeners or extra views are set up
 * here.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.modules.chat.component.chat.ChatFileItemView
import org.json.JSONObject

class FavoriteAnnoFileItemView (context: Context) : FavoriteBaseItemView(context) {

    override fun registerListener() {}

    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_anno_file
    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        if (dataMessage is AnnoFileTransferChatMessage) {
            findViewById<ChatFileItemView>(R.id.vChatFile).refreshFileItem(dataMessage as FileTransferChatMessage)
            // This runs after refreshFileItem, so the hidden status is the last state applied on
            // every call.
            findViewById<ChatFileItemView>(R.id.vChatFile).tvFileStatus.visibility = View.GONE
            findViewById<TextView>(R.id.tvComment).text = dataMessage.comment
        }
    }

    override fun findOtherView(parentView: View) {}
}
