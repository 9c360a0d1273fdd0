/*
 * Adapts Xunfei recognition callbacks to the robot fragment, reached through the click listener
 * that created this callback. Intermediate text is shown as it comes in. A non-empty final result
 * is shown, held behind a progress dialog for one second and then executed as a robot command. An
 * empty final result or a failure prompts the user to speak again, stops the GIF and stops the
 * recognizer.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import android.text.TextUtils
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener
import com.w6s.ctxApp
import com.w6s.w6s_voice_to_text.V2TManager

class XunfeiVoiceCallBack(private val listener: VoiceButtonClickListener): VoiceListener.VoiceCallBack {

    override fun onFinish(resultStr: String) {
        if (!TextUtils.isEmpty(resultStr)) {
            listener.fragment.talkingShow(resultStr)
            // The dialog requires the fragment's context, so this path runs only while the
            // fragment is attached. Otherwise the text is shown but the command is not run and the
            // recognizer is not stopped.
            if (listener.fragment.isAdded) {
                val progressDialogHelper = ProgressDialogHelper(listener.fragment.context)
                progressDialogHelper.show()
                // After 1000 ms the command runs first, then the animation and recognizer stop,
                // and finally the dialog is dismissed.
                Handler().postDelayed(object : Runnable {

                    override fun run() {
                        listener.fragment.robotOrderAction(resultStr)
                        listener.fragment.stopGif()
                        V2TManager.getInstance().stopRecognizing()
                        progressDialogHelper.dismiss()
                    }
                }, 1000)
            }
        }  else {
            listener.fragment.tipShow(ctxApp.getString(R.string.robot_say_again),false)
            listener.fragment.stopGif()
            V2TManager.getInstance().stopRecognizing()
        }

    }

    /**
     * Empty partial strings are ignored, which keeps the previously shown text.
     */
    override fun onResult(resultStr: String) {
        if (!TextUtils.isEmpty(resultStr)) {
            listener.fragment.talkingShow(resultStr)
        }

    }

    /**
     * Neither argument is read.
     */
    override fun onFail(errorMessage: String, errorCode: Int) {
        listener.fragment.tipShow(ctxApp.getString(R.string.robot_say_again),false)
        listener.fragment.stopGif()
        V2TManager.getInstance().stopRecognizing()
    }
}
