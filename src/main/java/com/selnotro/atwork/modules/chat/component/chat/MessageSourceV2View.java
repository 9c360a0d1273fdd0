package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The line under a shared message's content naming what it is, with its icon (e.g. "Contact card").
 */
public class MessageSourceV2View extends TextView {

    public MessageSourceV2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
    }

    public void refreshSourceFlag(int textResId, int iconResId) {
        setText(textResId);
        setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
    }
}
