/*
 * When the voice button is tapped, switches the robot screen into listening mode and starts
 * recognition with the SDK chosen in the voice config. The fragment is public so the callbacks
 * created here can reach it through this listener.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.view.View
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import com.w6s.ctxApp

class VoiceButtonClickListener(val fragment: RobotFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.tipShow(ctxApp.getString(R.string.robot_listening),false)
        // The command list is hidden and the animated GIF is started and shown in place of the
        // static audio icon.
        fragment.lvRobotOrder.visibility = View.GONE
        fragment.gifDrawable.start()
        fragment.gifRobotAudio.visibility = View.VISIBLE
        fragment.ivRobotAudio.visibility = View.GONE
        // Aliyun and Microsoft share one recognizer path; Xunfei has its own
        val voiceTypeSdk = AtworkConfig.VOICE_CONFIG.sdk
        when (voiceTypeSdk) {
            VoiceTypeSdk.ALIYUN, VoiceTypeSdk.MICROSOFT -> fragment.startTalkingRecognizeAliyun( AliyunVoiceCallBack(this))
            VoiceTypeSdk.XUNFEI -> fragment.startTalkingRecognizeXunfei(XunfeiVoiceCallBack(this))
            else -> {}
        }
    }

}
