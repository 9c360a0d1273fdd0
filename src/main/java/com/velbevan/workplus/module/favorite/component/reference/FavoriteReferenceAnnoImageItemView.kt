/*
 * Shows a favorited reply that quotes an image-and-text message. The init block builds a presenter
 * whose adapter lists the images in the mediaContentView RecyclerView. It then hooks that
 * adapter's item clicks back to the favorite currently bound to this view. A tap on any image
 * opens the favorite's detail screen, and a long press reports the favorite to the list's
 * long-click listener.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter
import com.rockerhieu.emojicon.EmojiconTextView

/**
 * 收藏引用 图文
 */
class FavoriteReferenceAnnoImageItemView(context: Context) : FavoriteReferenceBasicItemView(context), IAnnoImageChatView {
    init {
        // This presenter takes the context as well as the view, unlike the file presenters, which
        // take only the view.
        chatViewRefreshUIPresenter =  AnnoImageChatViewRefreshUIPresenter(context, this)
        // The field is typed more loosely, so the cast is needed to reach the presenter's adapter.
        val presenter = chatViewRefreshUIPresenter as AnnoImageChatViewRefreshUIPresenter

        // The favorite is read when the click happens, not when init runs, so a reused view opens
        // whichever favorite is bound at that moment. If no favorite is bound, nothing opens.
        presenter.adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                favorite?.let {
                    val intent = FavoriteDetailActivity.getIntent(context, it)
                    context.startActivity(intent)
                }
            }

        }


        // Returns true to consume the long press even when no listener is set, so it does not also
        // count as a click.
        presenter.adapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int): Boolean {
                onFavoriteListItemLongClickListener?.onLongClick(favorite)
                return  true
            }
        }


    }
    override fun getFavoriteLayout(): Int {
        return com.velbevan.szient.R.layout.item_favorite_reference_anno_image
    }

    override fun registerListener() {

    }

    override fun findOtherView(parentView: View) {

    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun replyView(): TextView {
        return findViewById<EmojiconTextView>(R.id.tvReply)
    }

    override fun commentView(): TextView {
        return findViewById(R.id.tvComment)
    }

    /**
     * The RecyclerView that the presenter's image adapter fills.
     */
    override fun mediaContentView(): RecyclerView {
        return findViewById(R.id.rvImageContent)
    }

    /**
     * Null means this layout has no combined comment-and-status view for the presenter to use.
     */
    override fun commentAndSomeStatusInfoView(): View? {
        return null
    }
}
