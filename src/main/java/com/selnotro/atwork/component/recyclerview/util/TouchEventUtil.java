/*
 * Turns a MotionEvent action code into the name of its constant, falling back to "Unknow:id=" plus
 * the code when no case matches.
 */
package com.selnotro.atwork.component.recyclerview.util;

import android.view.MotionEvent;

public class TouchEventUtil {
    public static String getTouchAction(int actionId) {
        // No action mask is applied, so any unlisted code falls through to this default, for
        // example 5 returns "Unknow:id=5".
        String action = "Unknow:id=" + actionId;
        switch (actionId) {
            case MotionEvent.ACTION_DOWN:
                action = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                action = "ACTION_UP";
                break;
            case MotionEvent.ACTION_CANCEL:
                action = "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_MOVE:
                action = "ACTION_MOVE";
                break;

            case MotionEvent.ACTION_OUTSIDE:
                action = "ACTION_OUTSIDE";
                break;
        }
        return action;
    }
}
