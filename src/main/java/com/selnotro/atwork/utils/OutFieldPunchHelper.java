package com.selnotro.atwork.utils;

import android.content.Context;

/**
 * The out-field attendance punches. No code in this tree schedules interval punches yet, so logout has none to stop.
 */
public class OutFieldPunchHelper {

    public static void stopAllOutFieldIntervalPunch(Context context) {
    }
}
