/*
 * Shows a quoted voice message and starts or stops its playback. refreshItemView sets the duration
 * and picks the icon from the message's playing flag. playOrStop drives AudioRecord, and the
 * listener it passes updates that same flag and swaps the icon. A later refresh of the item
 * therefore shows the icon that matches the message's playback state.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.util.AudioRecord

/**
 * Shows a voice message's duration, and its voice mark while it plays.
 */
class VoiceChatViewRefreshUIPresenter(private val context: Context, private val voiceChatView: IVoiceChatView) : IChatViewRefreshUIPresenter<VoiceChatMessage>(voiceChatView), VoicePlayingListener {

    override fun refreshItemView(chatPostMessage: VoiceChatMessage) {
        // Shows the duration followed by a double-quote mark; a duration of 12 shows as 12".
        voiceChatView.durationView().text = "${chatPostMessage.duration}\""
        if (chatPostMessage.playing) playingAnimation() else stopPlayingAnimation()
    }

    override fun playingAnimation() {
        voiceChatView.voiceView().setImageResource(android.R.drawable.ic_media_pause)
    }

    override fun stopPlayingAnimation() {
        voiceChatView.voiceView().setImageResource(android.R.drawable.ic_lock_silent_mode_off)
    }

    /**
     * A tap on the voice: stops it while it plays, else plays it, fetched first when it is not on
     * the device.
     */
    fun playOrStop(voiceChatMessage: VoiceChatMessage) {
        // This branch leaves the playing flag unchanged; only the listener's stop callback below
        // clears it.
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            return
        }
        AudioRecord.playAudio(context, voiceChatMessage, object : VoicePlayListener {
            override fun start() {
                // The flag is set before the icon changes, so a refresh during playback keeps the
                // pause icon.
                voiceChatMessage.playing = true
                playingAnimation()
            }

            override fun stop(voiceMedia: VoiceMedia?) {
                // The voiceMedia argument is ignored; every stop resets the flag and the icon the
                // same way.
                voiceChatMessage.playing = false
                stopPlayingAnimation()
            }
        })
    }
}
