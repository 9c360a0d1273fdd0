package com.selnotro.atwork.component.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the app's seek bars: a bar of ticks that thumbs snap to.
 */
public abstract class BaseSeekBar extends View {

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
