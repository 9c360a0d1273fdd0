/*
 * Shows a favourited reference to a multipart message through a title view and a description view,
 * which the multipart presenter created in init reaches through this view. refreshUI keeps the
 * message before delegating to the base class. The left content block gets a click listener with
 * an empty body.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter

class FavoriteReferenceMultipartDetailView(context: Context) : FavoriteReferenceDetailBasicView<MultipartChatMessage>(context), IMultipartChatView {
    init {
        presenter = MultipartChatViewRefreshUIPresenter(this)

        // Setting any listener makes the block clickable in Android, so taps on it are consumed
        // here rather than passed on to a parent.
        findViewById<ForegroundLinearLayout>(R.id.llChatLeftContent).setOnClickListener {
            // intentionally does nothing
        }
    }


    lateinit var message: MultipartChatMessage


    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_mulpart_detail, this)
    }

    override fun titleView(): TextView {
        return findViewById(R.id.tvMultipartTitle)
    }

    override fun descView(): TextView {
        return findViewById(R.id.tvMultipartContent)
    }



    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

    override fun getReferencingAuthorView(): TextView {
        return findViewById(R.id.tvTitle)
    }

    override fun refreshUI(message: MultipartChatMessage) {
        this.message = message
        super.refreshUI(message)
    }

}
