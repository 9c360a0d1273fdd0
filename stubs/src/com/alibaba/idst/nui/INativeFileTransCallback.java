// Stand-in for the Aliyun speech SDK (NUI, not served by any registry): the file transcription callback.
package com.alibaba.idst.nui;

public interface INativeFileTransCallback {

    void onFileTransEventCallback(Constants.NuiEvent event, int resultCode, int finish, AsrResult asrResult, String taskId);
}
