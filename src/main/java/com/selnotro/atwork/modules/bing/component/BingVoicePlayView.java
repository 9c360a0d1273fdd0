/*
 * Adds no behaviour to TextView and declares only the code and XML constructors, so it can be
 * created directly or inflated from layouts.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 语音播放按钮
 */
public class BingVoicePlayView extends TextView {
    public BingVoicePlayView(Context context) {
        super(context);
    }

    public BingVoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
