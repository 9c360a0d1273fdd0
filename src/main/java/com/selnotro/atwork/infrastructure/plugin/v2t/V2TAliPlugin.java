package com.selnotro.atwork.infrastructure.plugin.v2t;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener;

import java.util.Map;

public interface V2TAliPlugin {

    /**
     * Aliyun speech to text: live recognizing from the microphone, or an audio file decoded at once.
     */
    interface IV2TAli extends WorkplusPlugin {

        void init(Context context);

        int startRecognizing(Context context, Map<String, String> params, V2TRecognizeListener listener);

        void stopRecognizing();

        void release();

        void decodeAudio(String path, V2TRecognizeListener listener);
    }
}
