/*
 * Shows a favorited annotated image message through an AnnoImageChatViewRefreshUIPresenter. The
 * presenter is registered with the base class and gets this view's comment TextView and image
 * RecyclerView through the IAnnoImageChatView methods. showContent calls the base showContent,
 * then keeps the message. A tap on an image opens the image switcher with the tapped image and the
 * message's full image list. A long press on any image reports the whole favorite to the
 * long-click listener.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import org.json.JSONObject

class FavoriteAnnoImageItemView(context: Context) : FavoriteBaseItemView(context), IAnnoImageChatView {

    private var annoImageChatMessage: AnnoImageChatMessage? = null

    private var annoImageChatViewRefreshUIPresenter: AnnoImageChatViewRefreshUIPresenter? = null

    /**
     * The presenter must exist before registerListener runs, because the listeners attach to its
     * adapter. If that adapter is null, no listener is attached at all.
     */
    init {
        annoImageChatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this)
        setChatViewRefreshUIPresenter(annoImageChatViewRefreshUIPresenter as AnnoImageChatViewRefreshUIPresenter)
        registerListener()
    }

    override fun commentView(): TextView {
        return findViewById(R.id.tvComment)!!
    }

    override fun mediaContentView(): RecyclerView {
        return findViewById(R.id.rvImageContent)!!
    }

    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }

    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_anno_image
    }

    override fun registerListener() {

        annoImageChatViewRefreshUIPresenter?.adapter?.setOnItemClickListener {_, _, pos ->

            val messageList = annoImageChatMessage?.imageContentInfoMessages ?: return@setOnItemClickListener
            val chatPostMessage = messageList[pos]
            ImageSwitchInChatActivity.showImageSwitchView(context, chatPostMessage, messageList, null)
        }

        annoImageChatViewRefreshUIPresenter?.adapter?.setOnItemLongClickListener {_, _, _ ->
            onFavoriteListItemLongClickListener?.onLongClick(favorite)

            return@setOnItemLongClickListener true
        }

    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        super.showContent(context, favId, data, dataMessage)

        if (dataMessage is AnnoImageChatMessage) {
            annoImageChatMessage = dataMessage
        }
    }

    override fun findOtherView(parentView: View) {}
}
