// Stand-in for the Aliyun speech SDK (not served by any registry): there is no microphone or speech engine here, so start()
// asks the user on the shown screen to type what they say, and hands that text on as the recognized speech.
package com.alibaba.idst.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.alibaba.idst.nui.CommonUtils;

public class SpeechRecognizerWithRecorder {

    private final SpeechRecognizerWithRecorderCallback mCallback;
    private AlertDialog mDialog;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        mCallback = callback;
    }

    public void setToken(String token) {
    }

    public void setAppkey(String appKey) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enableVoiceDetection(boolean enable) {
    }

    public void setMaxStartSilence(int millis) {
    }

    public void setMaxEndSilence(int millis) {
    }

    /** 0 when listening started, -1 when no screen is shown to listen on. */
    public int start() {
        Activity activity = CommonUtils.getResumedActivity();
        if (null == activity) {
            return -1;
        }
        EditText input = new EditText(activity);
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("No microphone here: type what you say")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // the SDK's result message: the text under payload.result
                    String text = "{\"payload\":{\"result\":" + org.json.JSONObject.quote(input.getText().toString()) + "}}";
                    mCallback.onRecognizedResultChanged(text, 0);
                    mCallback.onRecognizedCompleted(text, 0);
                    mCallback.onChannelClosed(null, 0);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> mCallback.onChannelClosed(null, 0))
                .create();
        mDialog.show();
        mCallback.onRecognizedStarted(null, 0);
        return 0;
    }

    public int stop() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        return 0;
    }
}
