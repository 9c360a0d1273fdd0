/*
 * Plays the default ringtone through one shared instance and stops it on demand. play first stops
 * any ringtone it started earlier, and both methods are synchronized.
 */
package com.selnotro.atwork.modules.voip.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Rings the device's ringtone for an incoming call or meeting until stopped.
 */
public class SoundHelper {

    private static final SoundHelper sInstance = new SoundHelper();

    private Ringtone mRingtone;

    public static SoundHelper getInstance() {
        return sInstance;
    }

    public synchronized void play(Context context) {
        stop();
        mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // getRingtone returns null when the ringtone can't be opened; then nothing plays and stop
        // has nothing to do.
        if (null != mRingtone) {
            mRingtone.play();
        }
    }

    public synchronized void stop() {
        if (null != mRingtone) {
            mRingtone.stop();
            mRingtone = null;
        }
    }
}
