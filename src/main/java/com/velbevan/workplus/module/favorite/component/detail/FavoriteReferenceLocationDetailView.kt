/*
 * Shows a favourited reference to a shared location message. The location presenter created in
 * init draws through the cover and description accessors. refreshUI keeps the last drawn message
 * so that a tap on the left content block can open the location screen for it. That tap goes
 * through routeLocationDetail, which only proceeds when the message body holds a location entry.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.LocationChatViewRefreshUIPresenter

class FavoriteReferenceLocationDetailView(context: Context) : FavoriteReferenceDetailBasicView<ShareChatMessage>(context), ILocationChatView {
    init {
        presenter = LocationChatViewRefreshUIPresenter(this)

        findViewById<ForegroundLinearLayout>(R.id.llChatLeftContent).setOnClickListener {
            routeLocationDetail(shareChatMessage)
        }
    }


    lateinit var shareChatMessage: ShareChatMessage


    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_location_detail, this)
    }


    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun coverView(): ImageView {
        return findViewById(R.id.ivCover)
    }

    override fun descView(): TextView {
        return findViewById(R.id.tvDesc)
    }


    override fun refreshUI(message: ShareChatMessage) {
        super.refreshUI(message)
        // Assigned after super.refreshUI, so if that call throws, the field keeps the previous
        // message or stays unset.
        shareChatMessage = message
    }

    private fun routeLocationDetail(shareChatMessage: ShareChatMessage) {
        // If the share_message entry is missing or of another type, the safe cast yields null and
        // the method returns without starting any screen.
        val locationBody = shareChatMessage.chatBody["share_message"] as? ShareChatMessage.LocationBody ?:
                return

        ShowLocationActivity.startActivity(context, "", shareChatMessage, locationBody)
    }

}
