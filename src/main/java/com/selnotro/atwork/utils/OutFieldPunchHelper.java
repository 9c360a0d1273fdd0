package com.selnotro.atwork.utils;

import android.content.Context;

/**
 * The out-field attendance punches. It schedules no interval punch, so stopping them all does nothing.
 */
public class OutFieldPunchHelper {

    public static void stopAllOutFieldIntervalPunch(Context context) {
    }
}
