/*
 * Shows a quoted voice message inside a favorite's detail screen and plays it on tap.
 * VoiceChatViewRefreshUIPresenter renders the duration and voice icon through the IVoiceChatView
 * views. refreshUI stores the message, and a tap on the voice background toggles playback for that
 * stored message. The message's playing flag is the shared state: playback sets it, and the stop
 * callback or a second tap clears it. Its value decides which way the next tap goes.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.rockerhieu.emojicon.EmojiconTextView
import com.w6s.base.BasicApplication
import com.w6s.ctxApp

class FavoriteReferenceVoiceDetailView  @JvmOverloads constructor(context: Context) : FavoriteReferenceDetailBasicView<VoiceChatMessage>(context), IVoiceChatView {

    init {
        this.presenter = VoiceChatViewRefreshUIPresenter(context, this)
        // The listener reads the lateinit message, so refreshUI must have run first. The cast
        // holds because init assigns a VoiceChatViewRefreshUIPresenter just above.
        findViewById<FrameLayout>(R.id.flVoiceBg).setOnClickListener {
            handleVoicePlayWithReference(presenter as VoiceChatViewRefreshUIPresenter, message)
        }
    }


    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(com.velbevan.szient.R.layout.component_favorite_reference_voice_detail, this)
    }

    override fun voiceBgFlView(): FrameLayout = findViewById(R.id.flVoiceBg)

    override fun voiceView(): ImageView = findViewById(R.id.ivVoice)

    override fun durationView(): TextView = findViewById(R.id.tvDuration)

    override fun replyView(): TextView = findViewById<EmojiconTextView>(R.id.tvReply)


    override fun getReferencingAuthorView(): TextView = findViewById(R.id.tvTitle)

    lateinit var message : VoiceChatMessage

    override fun refreshUI(message: VoiceChatMessage) {
        this.message = message
        super.refreshUI(message)
    }

    /**
     * A message that is already playing is stopped and its animation reset at once; otherwise a
     * new playback is attempted.
     */
    private fun handleVoicePlayWithReference(refreshUIPresenter: VoiceChatViewRefreshUIPresenter, voiceChatMessage: VoiceChatMessage) {
        //正在播放,则走停止流程:
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            voiceChatMessage.playing = false
            refreshUIPresenter.stopPlayingAnimation()
            return
        }

        playAudioWithReference(refreshUIPresenter, voiceChatMessage)

    }


    /**
     * 直接播放
     */
    private fun playAudioWithReference(refreshUIPresenter: VoiceChatViewRefreshUIPresenter, voiceChatMessage: VoiceChatMessage) {

        // Nothing plays while a VoIP call is being handled: the user sees a toast instead, and
        // playing stays false.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(com.velbevan.szient.R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        // While the voice media is still downloading, the tap is ignored silently.
        if (MediaCenterNetManager.isDownloading(voiceChatMessage.mediaId)) {
            return
        }

        // Set before playAudio so that a second tap arriving before start() takes the stop branch.
        voiceChatMessage.playing = true
        AudioRecord.playAudio(ctxApp, voiceChatMessage, object : VoicePlayListener {
            override fun start() {
                // Animation changes touch views, so they are posted to the main thread rather than
                // run on the callback's thread.
                BasicApplication.runOnMainThread {
                    refreshUIPresenter.playingAnimation()
                }
            }

            override fun stop(voiceMedia: VoiceMedia) {
                // The flag is cleared at once, before the posted animation stop runs, so a tap
                // right after stopping starts playback again.
                voiceChatMessage.playing = false
                BasicApplication.runOnMainThread {
                    refreshUIPresenter.stopPlayingAnimation()
                }
            }

        })
    }
}
