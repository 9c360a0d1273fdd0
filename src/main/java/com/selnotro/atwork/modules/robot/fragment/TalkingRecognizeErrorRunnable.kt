package com.selnotro.atwork.modules.robot.fragment

/**
 * Hands a recognition error to the screen's voice callback on the main thread.
 */
class TalkingRecognizeErrorRunnable(private val listener: TalkingRecognizeAliyunListener, private val errMsg: String?, private val errCode: Int?) : Runnable {

    override fun run() {
        listener.callback?.onFail(errMsg ?: "", errCode ?: -1)
    }
}
