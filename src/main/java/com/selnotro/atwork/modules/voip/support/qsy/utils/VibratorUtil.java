package com.selnotro.atwork.modules.voip.support.qsy.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device in a pattern of off/on milliseconds, once or repeated until stopped.
 */
public class VibratorUtil {

    public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator) {
            vibrator.vibrate(pattern, isRepeat ? 0 : -1);
        }
    }

    public static void StopVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null != vibrator) {
            vibrator.cancel();
        }
    }
}
