/*
 * Shows a pinned reply whose quoted message is a voice message, and plays or stops that voice when
 * its background is tapped. setData stores the voice message and has
 * VoiceChatViewRefreshUIPresenter refresh the item; it must run before any tap, since playAudio
 * reads the lateinit voice message. The presenter gets this view as its IVoiceChatView and reaches
 * the background, icon and duration views through the three getters at the end. It is also the
 * playing listener handed to AudioRecord. Play state lives in the message's playing flag, which
 * playAudio flips on each tap.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.inter.PlayAudioListener
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.pin.util.PinHelper
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import java.io.File

class PinReferencedVoiceChatView(context: Context) : RelativeLayout(context), PlayAudioListener, IVoiceChatView {

    private lateinit var tvAuthorName: TextView
    private lateinit var flVoiceBg: FrameLayout
    private lateinit var ivVoice: ImageView
    private lateinit var tvDuration: TextView
    private lateinit var flReplay: FrameLayout
    private lateinit var tvReply: TextView

    /**
     * Assigned only by setData, and only when the referenced message is a VoiceChatMessage;
     * reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var referencingVoiceChatMessage: VoiceChatMessage
    private lateinit var voiceChatViewRefreshUIPresenter: VoiceChatViewRefreshUIPresenter

    private var message: ReferenceMessage? = null

    /**
     * findView must come first, because registerListener attaches its handler to flVoiceBg, which
     * findView assigns.
     */
    init {
        findView()
        registerListener()
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated layout to this view, so the lookups below
        // search its new children.
        val view = inflater.inflate(R.layout.view_pin_referenced_voice_chat, this)

        tvAuthorName = view.findViewById(R.id.tv_title)
        flVoiceBg = view.findViewById(R.id.fl_voice_bg)
        ivVoice = view.findViewById(R.id.iv_voice)
        ivVoice.setColorFilter(SkinThemeResource.getColor(context, R.color.skin_secondary))
        tvDuration = view.findViewById(R.id.tv_duration)
        flReplay = view.findViewById(R.id.fl_reply)
        tvReply = view.findViewById(R.id.tv_reply)

        // The presenter receives this view as its IVoiceChatView, whose getters return the views
        // found above.
        voiceChatViewRefreshUIPresenter = VoiceChatViewRefreshUIPresenter(context, this)
    }

    private fun registerListener() {
        flVoiceBg.setOnClickListener {
            // While a VoIP call is being handled, a tap only shows a toast and starts no playback.
            if (VoipHelper.isHandlingVoipCall()) {
                AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            } else {
                playAudio()
            }
        }
    }

    fun setData(message: ReferenceMessage) {
        this.message = message

        val referencingMessage = message.referencingMessage
        // For any other referenced type nothing is refreshed, and the voice fields keep whatever
        // an earlier call set.
        if (referencingMessage is VoiceChatMessage) {
            referencingVoiceChatMessage = referencingMessage

            voiceChatViewRefreshUIPresenter.refreshItemView(referencingVoiceChatMessage)
            tvReply.text = message.reply
            PinHelper.setAuthorNameView(tvAuthorName, message)
        }
    }

    override fun playAudio() {
        // The local file path is derived from the message's delivery id.
        val audioPath = VoiceChatMessage.getAudioPath(context, referencingVoiceChatMessage.deliveryId)

        // without a local audio file the message cannot be playing
        if (!File(audioPath).exists()) {
            referencingVoiceChatMessage.playing = false
        }

        // A tap on a playing message stops AudioRecord, clears the flag and stops the animation;
        // any other tap starts playback.
        if (referencingVoiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            referencingVoiceChatMessage.playing = false
            voiceChatViewRefreshUIPresenter.stopPlayingAnimation()
        } else {
            // Only this message is passed, with isPlayAlone set and needTryPlayNext false. The
            // presenter receives the playing callbacks.
            referencingVoiceChatMessage.isPlayAlone = true

            val params = PlayAudioInChatDetailViewParams()
            params.context = context
            params.voiceChatMessage = referencingVoiceChatMessage
            params.needTryPlayNext = false
            params.voicePlayingListener = voiceChatViewRefreshUIPresenter

            AudioRecord.playAudioInChatDetailView(params)
            // The flag is set as soon as the play call returns, without checking what playback
            // did.
            referencingVoiceChatMessage.playing = true
        }
    }

    /**
     * These getters let the presenter reach the voice background, icon and duration views.
     */
    override fun voiceBgFlView(): FrameLayout {
        return flVoiceBg
    }

    override fun voiceView(): ImageView {
        return ivVoice
    }

    override fun durationView(): TextView {
        return tvDuration
    }
}
