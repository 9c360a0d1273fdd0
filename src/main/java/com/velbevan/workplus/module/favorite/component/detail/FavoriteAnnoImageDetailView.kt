/*
 * Displays a favorited annotated-image message by inflating its own detail layout and handing all
 * drawing to an AnnoImageChatViewRefreshUIPresenter. The presenter reaches the image list and the
 * comment text through the IAnnoImageChatView accessors below. Each constructor inflates the
 * layout before it creates the presenter, and refreshUI simply forwards the message to it.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.szient.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter

class FavoriteAnnoImageDetailView : FrameLayout, IAnnoImageChatView {

    private val presenter: AnnoImageChatViewRefreshUIPresenter

    constructor(context: Context): super(context) {
         findViews(context)
        // The presenter gets this view as its target, and the layout is already inflated by this
        // point, so the accessor lookups can resolve.
        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    constructor(context: Context, attribute: AttributeSet?):super(context, attribute) {
        findViews(context)

        presenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    private fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_anno_image_detail, this)

    }

    override fun mediaContentView(): RecyclerView {
        return findViewById(com.selnotro.atwork.R.id.rvImageContent)
    }

    override fun commentView(): TextView {
        return findViewById(com.selnotro.atwork.R.id.tvComment)
    }

    /**
     * This layout has no combined comment-and-status view, so null is returned.
     */
    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }

    fun refreshUI(message: AnnoImageChatMessage) {
        presenter.refreshItemView(message)
    }

}
