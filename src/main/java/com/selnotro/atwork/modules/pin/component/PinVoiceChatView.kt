/*
 * Shows one voice message as a play/pause handle, a seek bar and a label of seconds, and drives
 * its playback through AudioRecord. setData must run before any touch or tap, because every
 * handler reads the lateinit voiceChatMessage. A tap on the voice area, or releasing the seek bar,
 * calls playAudio(SeekBar?), which starts playback at the bar's position and stores the returned
 * play id on the message. AudioRecord then calls this view back as VoicePlayingListener through
 * playingAnimation and stopPlayingAnimation. While the clip plays, a runnable reposts itself every
 * 33 ms to move the bar and the label to AudioRecord's reported progress.
 */
package com.selnotro.atwork.modules.pin.component

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.inter.PlayAudioListener
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.yanzhenjie.permission.AndPermission

import java.io.File

class PinVoiceChatView(context: Context) : RelativeLayout(context), PlayAudioListener, VoicePlayingListener {
    private lateinit var sbSeek: SeekBar
    private lateinit var ivVoiceHandle: ImageView
    private lateinit var tvPlayTime: TextView
    private lateinit var viewVoiceParent: LinearLayout

    /**
     * Reposts itself only while the stored play id still reports playing, so the loop ends by
     * itself once playback pauses or finishes.
     */
    private val mProgressTask = Runnable {
        LogUtil.e("pin voice mProgressTask voiceChatMessage.currentPlayId:  ${voiceChatMessage.currentPlayId}  isPlay: ${AudioRecord.isPlaying(voiceChatMessage.currentPlayId)}")
        if (AudioRecord.isPlaying(voiceChatMessage.currentPlayId)) {
            refreshVoiceView()
            doStartProgressTask()
        }
    }

    /**
     * Holds the shown message; its playing flag, play id and duration are read and written by the
     * handlers below and saved through ChatDaoService.
     */
    private lateinit var voiceChatMessage: VoiceChatMessage


    /**
     * findView must run first, because registerListener attaches listeners to the views it looks
     * up.
     */
    init {
        findView()
        registerListener()
    }


    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated layout to this RelativeLayout, so the ids
        // below are found among its children.
        val view = inflater.inflate(R.layout.view_pin_voice_chat, this)
        sbSeek = view.findViewById(R.id.sb_seek)
        ivVoiceHandle = view.findViewById(R.id.iv_voice_handle)
        tvPlayTime = view.findViewById(R.id.tv_voice_time)
        viewVoiceParent = view.findViewById(R.id.ll_voice)
    }

    // seek bar width grows with the voice duration, capped at 17 units
    private fun calVoiceLength() {
        // Example: duration 5 gives 9 units, and duration 20 gives 24, which is cut to 17; the
        // width is units times DensityUtil.DP_1O_TO_PX.
        var length = (voiceChatMessage.duration + 4)
        if (length > 17) length = 17
        sbSeek.layoutParams?.width = length * DensityUtil.DP_1O_TO_PX
    }


    private fun registerListener() {
        sbSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // True while the user drags, so the label follows the thumb even though playback is
            // paused during the drag.
            var isTrackingHandled = false

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (isTrackingHandled) {
                    refreshTvPlayTime(seekBar)
                    return
                }
                // Outside a drag, the label follows the progress only while this message's play id
                // is playing.
                if (AudioRecord.isPlaying(voiceChatMessage.currentPlayId)) {
                    refreshTvPlayTime(seekBar)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTrackingHandled = true
                // Clearing playing before the pause makes playAudio in onStopTrackingTouch take
                // its start branch, so playback resumes at the thumb's position.
                voiceChatMessage.playing = false
                AudioRecord.pause(voiceChatMessage.currentPlayId, this@PinVoiceChatView)

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTrackingHandled = false
                playAudio(seekBar)
            }
        })

        viewVoiceParent.setOnClickListener {
            // A tap while playing only pauses; otherwise a running VoIP call blocks playback and
            // shows a toast instead.
            if (voiceChatMessage.playing) {
                voiceChatMessage.playing = false
                AudioRecord.pause(voiceChatMessage.currentPlayId, this)
                return@setOnClickListener
            }

            if (VoipHelper.isHandlingVoipCall()) {
                AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
                return@setOnClickListener
            }

            playAudio(sbSeek)
        }
    }


    fun setData(message: VoiceChatMessage) {
        this.voiceChatMessage = message
        calVoiceLength()
        // max and secondaryProgress are in milliseconds: a duration of 12 s gives 12000.
        sbSeek.max = voiceChatMessage.duration * 1000
        sbSeek.secondaryProgress = voiceChatMessage.duration * 1000
        val progress = AudioRecord.getPlayingProgress(voiceChatMessage.currentPlayId)
        // A positive progress for the stored play id restores the bar, the label and the handle
        // icon; zero or less shows the full duration with the bar at zero.
        if (progress > 0) {
            sbSeek.progress = progress
            refreshTvPlayTime(sbSeek)
            if (AudioRecord.isPlaying(voiceChatMessage.currentPlayId)) {
                playingAnimation()
            } else {
                ivVoiceHandle.setImageResource(R.mipmap.icon_voice_chat_play_white)
            }
        } else {
            resetVoiceViewUI()
            stopPlayingAnimation()
        }
    }


    fun playAudio(seekBar: SeekBar?) {
        var mPath = VoiceChatMessage.getAudioPath(context, voiceChatMessage.deliveryId)
        val ifExist = File(mPath).exists()
        // A missing audio file forces playing to false, so the call always takes the start branch
        // below.
        if (!ifExist) {
            voiceChatMessage.playing = false
        }

        //点击播放播放按钮 播放返回
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            voiceChatMessage.play = true
            stopPlayingAnimation()
            voiceChatMessage.playing = false
        } else {
            if (seekBar != null) {
                refreshTvPlayTime(seekBar)
            } else {
                // With no seek bar, the label shows 0 and the start position passed on is -1.
                tvPlayTime.text = "0\""
            }

            voiceChatMessage.isPlayAlone = true
            val playAudioInChatDetailViewParams = PlayAudioInChatDetailViewParams().apply {
                context = this@PinVoiceChatView.context
                voiceChatMessage = this@PinVoiceChatView.voiceChatMessage
                voicePlayingListener = this@PinVoiceChatView
                if (null != seekBar) {
                    seekPosition = seekBar.progress
                } else {
                    seekPosition = -1
                }
            }
            // inSuccession is set only when some other clip is already playing.
            if (AudioRecord.isAnyPlaying()) {
                playAudioInChatDetailViewParams.inSuccession = true
            }
            // The returned id is what later isPlaying, getPlayingProgress and pause calls use to
            // address this playback.
            voiceChatMessage.currentPlayId = AudioRecord.playAudioInChatDetailView(playAudioInChatDetailViewParams)
            voiceChatMessage.play = true
            voiceChatMessage.playing = true
            ChatDaoService.getInstance().updateMessage(voiceChatMessage)
        }

    }

    override fun playAudio() {
        // The context must be an Activity or this cast throws; playback starts only after both
        // storage permissions are granted, and a denial opens the settings alert for the write
        // permission.
        val activity = context as Activity

        AndPermission.with(activity)
            .runtime()
            .permission(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
            .onGranted { playAudio(null) }
            .onDenied {
                AtworkUtil.popAuthSettingAlert(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
            }
            .start()
    }

    override fun playingAnimation() {
        (context as Activity).runOnUiThread {
            ivVoiceHandle.setImageResource(R.mipmap.icon_voice_chat_pause_white)
            startProgressTask()
        }
    }

    override fun stopPlayingAnimation() {
        (context as Activity).runOnUiThread {
            ivVoiceHandle.setImageResource(R.mipmap.icon_voice_chat_play_white)
            cancelProgressTask()
            resetVoiceViewUI()
        }
    }

    private fun startProgressTask() {
        // Cancelling before posting keeps repeated playingAnimation calls from running two loops
        // at once.
        cancelProgressTask()
        doStartProgressTask()
    }

    private fun doStartProgressTask() {
        // A delay of 33 ms gives about 30 refreshes a second.
        sbSeek.postDelayed(mProgressTask, 33)
    }

    private fun cancelProgressTask() {
        sbSeek.removeCallbacks(mProgressTask)
    }

    private fun resetVoiceViewUI() {
        sbSeek.progress = 0
        tvPlayTime.text = "${voiceChatMessage.duration}\""
    }

    private fun refreshVoiceView() {
        val progress = AudioRecord.getPlayingProgress(voiceChatMessage.currentPlayId)
        LogUtil.e("pin voice playing progress voiceChatMessage.currentPlayId : ${voiceChatMessage.currentPlayId}  progress :  $progress")
        refreshVoiceView(progress)

    }

    private fun refreshVoiceView(progress: Int) {
        sbSeek.progress = progress
        // Rounds to the nearest second: 2499 ms gives 2 and 2500 gives 3. The cap stops rounding
        // up near the end from showing more than the total duration.
        var duration = (progress + 500) / 1000
        if (duration > voiceChatMessage.duration) {
            duration = voiceChatMessage.duration
        }
        val text = "$duration\""
        // The label is only reset when the text changes, not on every tick.
        if (text != tvPlayTime.text.toString()) {
            tvPlayTime.text = text
        }
    }


    private fun refreshTvPlayTime(seekBar: SeekBar) {
        // Integer division truncates here, so 2999 ms shows 2, unlike the rounding in
        // refreshVoiceView.
        val currentDuration = (seekBar.progress / 1000).toString() + "\""
        if (currentDuration != tvPlayTime.text.toString()) {
            tvPlayTime.text = currentDuration
        }
    }

}
