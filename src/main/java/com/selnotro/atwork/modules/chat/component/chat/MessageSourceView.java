package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area under a chat bubble that names where a forwarded message came from.
 */
public class MessageSourceView extends FrameLayout {

    public MessageSourceView(Context context) {
        super(context);
    }

    public MessageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
