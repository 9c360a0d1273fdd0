/*
 * Forwards recognizer events to the robot fragment. Every result, partial or last, goes to
 * onTalking along with the stored callback. Errors are posted to the main thread as a
 * TalkingRecognizeErrorRunnable that holds this listener. Begin and end events are ignored.
 */
package com.selnotro.atwork.modules.robot.fragment

import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener
import com.w6s.base.BasicApplication

class TalkingRecognizeAliyunListener(private val fragment: RobotFragment, val callback: VoiceListener.VoiceCallBack?): V2TRecognizeListener {
    override fun onRecognizeResult(results: String, isLast: Boolean) {
        fragment.onTalking(callback, results, isLast)
    }

    override fun onRecognizeError(errCode: Int?, errMsg: String?) {
        // A null code or message is passed on unchanged.
        BasicApplication.runOnMainThread(TalkingRecognizeErrorRunnable(this, errMsg, errCode))
    }

    override fun onBeginOfRecognizing() {
    }

    override fun onEndOfRecognizing() {
    }
}
