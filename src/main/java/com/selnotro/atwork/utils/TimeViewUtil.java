package com.selnotro.atwork.utils;

import com.selnotro.atwork.R;
import com.w6s.W6sKt;

public class TimeViewUtil {

    /**
     * A duration in milliseconds as text, e.g. 90000 gives "1 min 30 s".
     */
    public static String getShowDurationHavingText(long duration) {
        long seconds = duration / 1000;
        StringBuilder text = new StringBuilder();
        if (seconds >= 3600) {
            text.append(W6sKt.getCtxApp().getString(R.string.duration_hours, seconds / 3600)).append(' ');
        }
        if (seconds % 3600 >= 60) {
            text.append(W6sKt.getCtxApp().getString(R.string.duration_minutes, seconds % 3600 / 60)).append(' ');
        }
        if (seconds % 60 > 0 || text.length() == 0) {
            text.append(W6sKt.getCtxApp().getString(R.string.duration_seconds, seconds % 60));
        }
        return text.toString().trim();
    }
}
