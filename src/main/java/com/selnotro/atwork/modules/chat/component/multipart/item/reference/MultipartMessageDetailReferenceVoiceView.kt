/*
 * Pairs the merged-message carrier with the quoted-voice content view. Because it is typed on
 * ReferenceMessage, refreshUI accepts only replies that quote another message.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceVoiceContentView

class MultipartMessageDetailReferenceVoiceView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceVoiceContentView>(context) {

    /**
     * A typed alias of contentView that returns the same instance the carrier created in its init,
     * not a new view.
     */
    val multipartMessageDetailReferenceVoiceContentView: MultipartMessageDetailReferenceVoiceContentView
        get() = contentView

    override fun newContentView() = MultipartMessageDetailReferenceVoiceContentView(context)
}
