package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.velbevan.szient.R
import org.json.JSONObject

/**
 * A row for a favorite of the plain kinds (text, image, video, file, link, chat record): the message's summary line.
 */
class FavoriteMessageItemView(context: Context) : FavoriteBaseItemView(context) {

    private var tvContent: TextView? = null

    override fun getFavoriteLayout(): Int = R.layout.item_favorite_message

    override fun findOtherView(parentView: View) {
        tvContent = parentView.findViewById(R.id.tvContent)
    }

    override fun registerListener() {}

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        tvContent?.text = (dataMessage as? ChatPostMessage)?.sessionShowTitle ?: ""
    }
}
