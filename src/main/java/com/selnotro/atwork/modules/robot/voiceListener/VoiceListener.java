package com.selnotro.atwork.modules.robot.voiceListener;

/**
 * What the robot screen hears from a speech engine.
 */
public interface VoiceListener {

    interface VoiceCallBack {

        /**
         * The final text of what was said.
         */
        void onFinish(String resultStr);

        /**
         * The text recognised so far.
         */
        void onResult(String resultStr);

        void onFail(String errorMessage, int errorCode);
    }
}
