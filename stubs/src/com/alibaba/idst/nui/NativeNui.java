// Stand-in for the Aliyun speech SDK (NUI, not served by any registry): the file transcriber. There is no speech engine here,
// so a file's transcription fails with an error event.
package com.alibaba.idst.nui;

import java.util.UUID;

public class NativeNui {

    private static final NativeNui sInstance = new NativeNui();

    private INativeFileTransCallback mCallback;

    public static NativeNui GetInstance() {
        return sInstance;
    }

    public int initialize(INativeFileTransCallback callback, String params, Constants.LogLevel level) {
        mCallback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public int release() {
        mCallback = null;
        return 0;
    }

    public int startFileTranscriber(String params, byte[] taskId) {
        byte[] id = UUID.randomUUID().toString().replace("-", "").getBytes();
        System.arraycopy(id, 0, taskId, 0, Math.min(id.length, taskId.length));
        if (null != mCallback) {
            mCallback.onFileTransEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, 240001, 1,
                    new AsrResult("{\"error\":\"no speech engine on this device\"}"), new String(taskId));
        }
        return 240001;
    }
}
