/*
 * Shows a voice message among merged messages by reusing the text content layout. newContentView
 * returns an anonymous subclass of the text content view. That subclass's refreshUI writes the
 * duration, followed by a double-quote mark, and sets a play or stop icon chosen from the
 * message's playing flag.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.content.MultipartMessageDetailTextContentView

/**
 * A voice among merged messages: its duration, with the play mark the tap on it turns.
 */
class MultipartMessageDetailVoiceView(context: Context) : MultipartMessageDetailBasicCarrierView<ChatPostMessage, MultipartMessageDetailTextContentView>(context) {
    override fun newContentView() = object : MultipartMessageDetailTextContentView(context) {
        override fun refreshUI(message: ChatPostMessage) {
            // Callers must pass a VoiceChatMessage; the unchecked cast fails on any other message
            // type.
            val voice = message as VoiceChatMessage
            // For example, a duration of 12 is shown as 12".
            tvMessageVoice.text = "${voice.duration}\""
            // The icon is drawn at its own size on the left of the text; a playing voice shows the
            // stop icon, any other the play icon.
            tvMessageVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, if (voice.playing) R.mipmap.icon_bing_voice_stop else R.mipmap.icon_bing_voice_play), null, null, null)
        }
    }
}
