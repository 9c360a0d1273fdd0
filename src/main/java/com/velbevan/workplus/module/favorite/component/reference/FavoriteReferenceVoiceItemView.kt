/*
 * Item view for a favorited reference that quotes a voice message. Unlike the other reference item
 * views, its presenter is also given the Context. The presenter reaches the voice background
 * frame, voice icon, duration, author and reply views through the accessors here, each found by id
 * in the voice layout.
 */
package com.velbevan.workplus.module.favorite.component.reference

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter

class FavoriteReferenceVoiceItemView(context: Context): FavoriteReferenceBasicItemView(context), IVoiceChatView {

    init {
        this.chatViewRefreshUIPresenter = VoiceChatViewRefreshUIPresenter(context, this)
    }

    override fun findOtherView(parentView: View) {

    }

    override fun registerListener() {

    }

    override fun getFavoriteLayout(): Int  = com.velbevan.szient.R.layout.item_favorite_reference_voice

    /**
     * Typed as FrameLayout, so flVoiceBg in the layout must be a FrameLayout or a subclass, or the
     * generic findViewById cast fails.
     */
    override fun voiceBgFlView(): FrameLayout {
        return findViewById(R.id.flVoiceBg)
    }

    override fun voiceView(): ImageView {
        return findViewById(R.id.ivVoice)
    }

    override fun durationView(): TextView {
        return findViewById(R.id.tvDuration)
    }

    override fun authorNameView(): TextView {
        return findViewById(R.id.tvTitle)
    }


    override fun replyView(): TextView {
        return findViewById(R.id.tvReply)
    }

}
