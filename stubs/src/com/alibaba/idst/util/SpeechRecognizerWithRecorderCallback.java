// Stand-in for the Aliyun speech SDK (not served by any registry): the live recognizer's callback.
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {

    void onRecognizedStarted(String taskId, int statusCode);

    void onRecognizedResultChanged(String result, int taskId);

    void onRecognizedCompleted(String result, int taskId);

    void onTaskFailed(String errorMessage, int errorCode);

    void onChannelClosed(String taskId, int statusCode);

    void onVoiceVolume(int volume);

    void onVoiceData(byte[] data, int length);
}
