/*
 * Answers VoIP questions from the OPEN_VOIP config flag and the VoIP meeting controller, and
 * formats call durations. The call checks short-circuit on the flag, so VoipManager is asked only
 * when VoIP is on, and the video check builds on the call check.
 */
package com.selnotro.atwork.modules.voip.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.VoipManager;

import java.util.Locale;

public class VoipHelper {

    public static boolean isVoipEnable(Context context) {
        return AtworkConfig.OPEN_VOIP;
    }

    public static boolean isHandlingVoipCall() {
        return AtworkConfig.OPEN_VOIP && VoipManager.getInstance().getVoipMeetingController().isHandlingCall();
    }

    public static boolean isHandlingVoipCallAndInit() {
        return isHandlingVoipCall();
    }

    public static boolean isHandingVideoVoipCall() {
        return isHandlingVoipCall() && VoipManager.getInstance().getVoipMeetingController().isVideoCall();
    }

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String toCallDurationShow(long seconds) {
        // For 3725 s: hours 1, 3725 % 3600 = 125 gives minutes 2, secs 5, so "01:02:05". For 125 s
        // the result is "02:05". Minutes stay under 60 because the hours take the rest.
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (0 < hours) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
    }
}
